/*
 * Fluent builder for CaptureResult, whose constructor is package-private; each with-method
 * replaces its field, and build can be called repeatedly to make separate results from the current
 * values.
 */
package results;

import face.error.CameraException;
import images.FaceImageResult;

public final class CaptureResultBuilder {
    private CameraException exception;
    private FaceImageResult result;

    public CaptureResultBuilder withException(CameraException exception) {
        this.exception = exception;
        return this;
    }

    public CaptureResultBuilder withResult(FaceImageResult result) {
        this.result = result;
        return this;
    }

    public CaptureResult build() {
        return new CaptureResult(exception, result);
    }
}
