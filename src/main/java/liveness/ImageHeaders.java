package liveness;

import java.util.HashMap;

public final class ImageHeaders extends HashMap<String, String> {
    public ImageHeaders(ImagePart imagePart) {
        // The client key header carries the core's public key as is.
        put("X-CLIENT-KEY", imagePart.publicKey);
        put("Content-Type", "application/octet-stream");
    }
}
