/*
 * Reports a rejected face capture with a FaceViolation reason and a caller message. getMessage
 * keeps the caller text and appends a category suffix chosen from the reason, so callers see both
 * the specific text and a coarse class.
 */
package face.error;

import app.face.FaceViolation;

public final class FaceQualityException extends Exception {

    private final FaceViolation reason;


    public FaceQualityException(FaceViolation reason, String message) {
        super(message);
        this.reason = reason;
    }


    public FaceViolation getReason() {
        return reason;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        FaceViolation reason = getReason();
        // Reasons are grouped by fall-through: tracking and quality problems map to environment,
        // features of the person such as closed eyes or a mask map to subject, view and matching
        // problems map to unknown, and unlisted reasons map to "not defined". For example, message
        // "Bad frame" with MOUTH_OPENED gives "Bad frame: Subject error".
        switch (reason) {
            case TRACK_BREAK:
            case LOW_QUALITY:
                return message + ": Environment error";

            case FACE_OVER_EMOTIONAL:
            case MOUTH_OPENED:
            case OCCLUSION_DETECTED:
            case HIGH_ASYMMETRY:
            case HEADDRESS_DETECTED:
            case FOREHEAD_GLASSES_DETECTED:
            case SUNGLASSES_DETECTED:
            case MEDICINE_MASK_DETECTED:
            case ART_MASK_DETECTED:
            case CLOSED_EYES_DETECTED:
            case SMALL_AGE:
                return message + ": Subject error";

            case WRONG_VIEW:
            case WRONG_GEO:
            case NOT_MATCHED:
            case WRONG_OF:
            case IMAGES_COUNT_LIMIT_EXCEEDED:
            case ELECTRONIC_DEVICE_DETECTED:
                return message + ": Unknown error";

            case NO_LICENSE:
                return message + ": No license";

            default:
                return message + ": not defined";
        }
    }
}
