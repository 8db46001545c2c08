/*
 * Immutable pair of a crop and a background colour that tells the server how to return face
 * images.
 */
package detectrequest;

import request.Crop;

/**
 * How the server returns face images: the crop and the background colour (ARGB).
 */
public final class OutputImageParams {
    private final Crop crop;
    /**
     * Boxed Long, so the colour may be null when none is given.
     */
    private final Long backgroundColor;

    public OutputImageParams(Crop crop, Long backgroundColor) {
        this.crop = crop;
        this.backgroundColor = backgroundColor;
    }

    public Crop getCrop() {
        return crop;
    }

    public Long getBackgroundColor() {
        return backgroundColor;
    }
}
