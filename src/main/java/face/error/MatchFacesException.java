/*
 * Reports a face matching failure as an ImageProcessingError status plus a CodedFaceException
 * detail that holds the lower-level code and message. The superclass message is never set, so
 * getMessage relies on the status alone. Known statuses get fixed text and any other status yields
 * null, so callers needing more must read getDetail.
 */
package face.error;

import app.face.ImageProcessingError;

public final class MatchFacesException extends Exception {
    private final ImageProcessingError status;
    /**
     * Stored as given, with no null check, so it may be null.
     */
    private final CodedFaceException detail;


    public MatchFacesException(ImageProcessingError status, CodedFaceException detail) {
        super();
        this.status = status;
        this.detail = detail;
    }

    public ImageProcessingError getStatus() {
        return status;
    }

    public CodedFaceException getDetail() {
        return detail;
    }

    @Override
    public String getMessage() {
        ImageProcessingError status = getStatus();
        switch (status) {
            case NO_LICENSE:
                return "Invalid license.";

            case IMAGE_EMPTY:
                return "Image is empty.";

            case PROCESSING_FAILED:
                return "MatchFaces check failed.";

            case DESCRIPTOR_EXTRACTOR_ERROR:
                return "Failed to extract descriptor.";

            case FACE_ALIGNER_FAILED:
                return "Aligner failed.";

            case LANDMARKS_NOT_DETECTED:
                return "Failed to detect landmarks.";

            case FACE_NOT_DETECTED:
                return "Face not detected on image.";

            case API_CALL_FAILED:
                return "Face API Service call failed.";
            default:
                return super.getMessage();
        }
    }
}
