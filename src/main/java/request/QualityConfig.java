/*
 * Base criterion class, left non-final so BackgroundQualityConfig can add its colour. It only
 * stores the attribute and the two Range objects; choosing between range and default range is left
 * to whoever reads them.
 */
package request;

import app.face.FaceAttribute;

/**
 * One quality criterion, named like an attribute, with the range its value must meet; the
 * default range applies when no range is given.
 */
public class QualityConfig {
    private final FaceAttribute attribute;
    private final Range range;
    private final Range defaultRange;

    public QualityConfig(FaceAttribute attribute, Range range, Range defaultRange) {
        this.attribute = attribute;
        this.range = range;
        this.defaultRange = defaultRange;
    }

    public FaceAttribute getAttribute() {
        return attribute;
    }

    public Range getRange() {
        return range;
    }

    public Range getDefaultRange() {
        return defaultRange;
    }
}
