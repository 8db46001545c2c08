/*
 * Holds a CameraException and a FaceImageResult as CaptureResultBuilder set them; nothing enforces
 * that exactly one is present, so callers check each for null.
 */
package results;

import face.error.CameraException;
import images.FaceImageResult;

/**
 * What a face capture ended with: the captured face, or the error.
 */
public final class CaptureResult {
    private final CameraException exception;
    private final FaceImageResult result;

    CaptureResult(CameraException exception, FaceImageResult result) {
        this.exception = exception;
        this.result = result;
    }

    public CameraException getException() {
        return exception;
    }

    public FaceImageResult getResult() {
        return result;
    }
}
