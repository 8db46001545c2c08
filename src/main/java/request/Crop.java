/*
 * Immutable crop settings whose fields are all objects, so each may be null, and the getters hand
 * back the stored values unchanged. The pad colour is a Long, wide enough for an ARGB value
 * written as an unsigned number.
 */
package request;

import android.util.Size;

import app.face.CropAspectRatio;

/**
 * How a returned face image is cropped: aspect ratio, pad colour (ARGB), size, and whether the
 * face's rectangle on the original image comes back too.
 */
public final class Crop {
    private final CropAspectRatio type;
    private final Long padColor;
    private final Size size;
    private final Boolean returnOriginalRect;

    public Crop(CropAspectRatio type, Long padColor, Size size, Boolean returnOriginalRect) {
        this.type = type;
        this.padColor = padColor;
        this.size = size;
        this.returnOriginalRect = returnOriginalRect;
    }

    public CropAspectRatio getType() {
        return type;
    }

    public Long getPadColor() {
        return padColor;
    }

    public Size getSize() {
        return size;
    }

    public Boolean isReturnOriginalRect() {
        return returnOriginalRect;
    }
}
