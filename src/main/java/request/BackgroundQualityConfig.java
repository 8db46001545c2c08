/*
 * Extends QualityConfig with one optional colour, kept as a boxed Long so it may be null; the
 * attribute and both ranges stay in the base class.
 */
package request;

import app.face.FaceAttribute;

/**
 * A background criterion, which also names the colour (ARGB) the background must match.
 */
public final class BackgroundQualityConfig extends QualityConfig {
    private final Long backgroundMatchColor;

    public BackgroundQualityConfig(FaceAttribute attribute, Range range, Range defaultRange, Long backgroundMatchColor) {
        super(attribute, range, defaultRange);
        this.backgroundMatchColor = backgroundMatchColor;
    }

    public Long getBackgroundMatchColor() {
        return backgroundMatchColor;
    }
}
