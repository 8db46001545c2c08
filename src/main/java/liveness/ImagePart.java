package liveness;

/**
 * Holder for one image with its tag, file name, MIME type, data, path and boundary string.
 */
public final class ImagePart {
	public String tag;
	public String fileName;
	public String mimeType;
	public byte[] imageData;
	public String filePath;
	public String boundary;
}
