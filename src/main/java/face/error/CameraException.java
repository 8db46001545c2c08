/*
 * Wraps a camera session failure code in a checked exception and turns known codes into fixed
 * English text each time getMessage is called. The status is set once at construction. Codes
 * without fixed text fall back to the superclass message, which is null because the only
 * constructor passes none.
 */
package face.error;

import app.face.SessionError;

public final class CameraException extends Exception {
    final SessionError status;

    public CameraException(SessionError status) {
        super();
        this.status = status;
    }

    public SessionError getStatus() {
        return status;
    }

    @Override
    public String getMessage() {
        SessionError status = getStatus();
        switch (status) {
            case CANCEL:
                return "Cancelled by user.";
            case IN_PROGRESS_ALREADY:
                return "In process already.";
            case CAMERA_NO_PERMISSION:
                return "Application does not have camera permission.";
            case CAMERA_NOT_AVAILABLE:
                return "Device has no available camera.";
            case CONTEXT_IS_NULL:
                return "Context is null.";
            case TIMEOUT:
                return "Timeout";
            case NOT_INITIALIZED:
                return "FaceSDK Core is not initialized";
            default:
                return super.getMessage();
        }
    }
}
