package liveness;

/**
 * The package the core finalized: the portrait (base64), the package's sha256, the core's
 * public key, the package bytes, and the session's transaction id and tag.
 */
public final class ImagePart {
	public String portrait;
	public String sha256;
	public String publicKey;
	public byte[] imageData;
	public String transactionId;
	public String sessionTag;
}
