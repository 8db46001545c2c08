/*
 * Reports a face detection failure as a ProcessingError status, optionally with a caller message
 * and a nested FaceApiException giving detail. getMessage picks fixed text from the status. Only
 * API_CALL_FAILED appends the caller message, and statuses not listed return the caller message
 * unchanged. The nested error is stored only by the three-argument constructor and stays null
 * otherwise.
 */
package face.error;

import app.face.ProcessingError;

public final class FaceDetectionException extends Exception {

    private final ProcessingError status;
    public ProcessingError getStatus() {
        return status;
    }

    public FaceApiException getDetailError() {
        return detailError;
    }

    private FaceApiException detailError;


    public FaceDetectionException(ProcessingError status) {
        super();
        this.status = status;
    }

    public FaceDetectionException(ProcessingError status, String message) {
        super(message);
        this.status = status;

    }

    public FaceDetectionException(ProcessingError status, String message, FaceApiException detailError) {
        super(message);
        this.status = status;
        this.detailError = detailError;
    }


    @Override
    public String getMessage() {
        ProcessingError status = getStatus();
        switch (status) {
            case PROCESSING_FAILED:
                return "DetectFaces check failed.";

            case FR_FACE_NOT_DETECTED:
                return "No faces are detected, most probably, the image does not contain faces.";

            // For example, a caller message "timeout" yields "Face API Service call failed:
            // timeout"; with the one-argument constructor the suffix reads "null".
            case API_CALL_FAILED:
                return "Face API Service call failed: " + super.getMessage();
            case FACER_NO_LICENSE:
                return "There is no license.";
            case FACER_IS_NOT_INITIALIZED:
                return "The library is not initialized.";
            case FACER_COMMAND_IS_NOT_SUPPORTED:
                return "The command is not supported.";
            case FACER_COMMAND_PARAMS_READ_ERROR:
                return "The request is formed incorrectly.";
            default:
                return super.getMessage();
        }
    }
}
