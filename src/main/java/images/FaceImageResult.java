/*
 * Immutable pair of the face bitmap a capture ended with and the SpoofType of its source.
 */
package images;

import android.graphics.Bitmap;

import app.face.SpoofType;

/**
 * The face a capture ended with, and where it came from.
 */
public final class FaceImageResult {
    private final SpoofType type;
    private final Bitmap image;

    public FaceImageResult(SpoofType type, Bitmap image) {
        this.type = type;
        this.image = image;
    }

    public SpoofType getType() {
        return type;
    }

    public Bitmap getImage() {
        return image;
    }
}
