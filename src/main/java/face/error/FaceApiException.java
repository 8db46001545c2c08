/*
 * Checked exception tagged with a FacerErrorCode status fixed at construction; getMessage is not
 * overridden, so the message is whatever the caller passed, or null.
 */
package face.error;

import app.face.FacerErrorCode;

public class FaceApiException extends Exception {

    private final FacerErrorCode status;

    public FacerErrorCode getStatus() {
        return status;
    }


    public FaceApiException(FacerErrorCode status) {
        super();
        this.status = status;
    }

    public FaceApiException(FacerErrorCode status, String message) {
        super(message);


        this.status = status;
    }
}
