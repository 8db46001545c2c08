/*
 * Immutable bundle of detection options passed as one object. The lists are stored by reference,
 * not copied, so changes made to them later still show through the getters. Entries of qualities
 * may be BackgroundQualityConfig instances, since that class extends QualityConfig.
 */
package request;

import app.face.FaceAttribute;
import detectrequest.OutputImageParams;

import java.util.List;

/**
 * What a detection checks: only the central face, the attributes to estimate, the quality
 * criteria, and how face images come back. Null leaves each out.
 */
public final class FaceParams {
    private final Boolean onlyCentralFace;
    private final List<FaceAttribute> attributes;
    private final List<QualityConfig> qualities;
    private final OutputImageParams outputParams;

    public FaceParams(Boolean onlyCentralFace, List<FaceAttribute> attributes,
                      List<QualityConfig> qualities, OutputImageParams outputParams) {
        this.onlyCentralFace = onlyCentralFace;
        this.attributes = attributes;
        this.qualities = qualities;
        this.outputParams = outputParams;
    }

    public Boolean getOnlyCentralFace() {
        return onlyCentralFace;
    }

    public List<FaceAttribute> getAttributes() {
        return attributes;
    }

    public List<QualityConfig> getQualities() {
        return qualities;
    }

    public OutputImageParams getOutputParams() {
        return outputParams;
    }
}
