package liveness;

import java.util.HashMap;

public final class ImageHeaders extends HashMap<String, String> {
    public ImageHeaders(ImagePart imagePart) {
        // The client key header carries the image part's mimeType value as is.
        put("X-CLIENT-KEY", imagePart.mimeType);
        put("Content-Type", "application/octet-stream");
    }
}
