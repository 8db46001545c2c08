/*
 * Reports a liveness session failure as an SdkError status, optionally with a caller message and a
 * nested FaceQualityException explaining a quality rejection. getMessage returns fixed text for
 * most statuses and ignores the caller message for them. PROCESSING_FAILED and API_CALL_FAILED
 * wrap the caller message in parentheses, and any other status returns it as is.
 */
package face.error;

import app.face.SdkError;

public final class LivenessException extends Exception {

    private final SdkError status;
    public SdkError getStatus() {
        return status;
    }

    public FaceQualityException getQualityError() {
        return qualityError;
    }

    /**
     * Set only by the three-argument constructor; null when either of the other two is used.
     */
    private FaceQualityException qualityError;


    public LivenessException(SdkError status) {
        super();
        this.status = status;
    }

    public LivenessException(SdkError status, String message) {
        super(message);
        this.status = status;

    }
    /**
     * Chains to the two-argument constructor so status and message are set the same way before the
     * quality error is attached.
     */
    public LivenessException(SdkError status, String message, FaceQualityException qualityError) {
        this(status, message);
        this.qualityError = qualityError;
    }

    @Override
    public String getMessage() {
        SdkError status = getStatus();
        switch (status) {
            case CANCELLED:
                return "Cancelled by user.";
            case IN_PROGRESS_ALREADY:
                return "In process already.";

            case NO_LICENSE:
                return "Service is missing a valid licence.";
            case PROCESSING_TIMEOUT:
                return "Face capture processing timeout.";
            case NOT_INITIALIZED:
                return "FaceSDK Core is not initialized";
            case CONTEXT_IS_NULL:
                return "Context is null.";
            case CAMERA_NO_PERMISSION:
                return "Application does not have camera permission.";
            case CAMERA_NOT_AVAILABLE:
                return "Device has no available camera.";
            case ZOOM_NOT_SUPPORTED:
                return "Zoom is not supported by camera.";
            case APPLICATION_INACTIVE:
                return "Client application did enter the background.";
            case PROCESSING_FAILED:
                // For example, a caller message "spoof" gives "Liveness check failed (spoof)".
                return "Liveness check failed (" + super.getMessage() + ")";
            case API_CALL_FAILED:
                return "Face API Service call failed (" + super.getMessage() + ")";
            default:
                return super.getMessage();

        }
    }

}
