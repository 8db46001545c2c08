package liveness;

/**
 * The package the core finalized: the portrait (base64, in tag), its sha256 (fileName), the
 * core's public key, the package bytes, and the session's transaction id and tag.
 */
public final class ImagePart {
	public String tag;
	public String fileName;
	public String publicKey;
	public byte[] imageData;
	public String transactionId;
	public String sessionTag;
}
