/*
 * Immutable result of a face detection, built only through its nested Builder, holding either the
 * found faces or the exception that stopped detection.
 */
package detectresult;

import app.maps.model.TileBitmap;
import face.error.FaceDetectionException;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces the server found on a detect request's picture, or the error that stopped it.
 */
public final class DetectFacesResponse {
    private final List<TileBitmap> faces;
    private final FaceDetectionException exception;

    /**
     * The builder's list is stored by reference, so later changes to that list show through
     * getFaces.
     */
    private DetectFacesResponse(Builder builder) {
        this.faces = builder.faces;
        this.exception = builder.exception;
    }

    public List<TileBitmap> getFaces() {
        return faces;
    }

    public FaceDetectionException getException() {
        return exception;
    }

    public static final class Builder {
        /**
         * Starts as an empty list, so a response built without setFaces has no faces rather than
         * null; setFaces(null) would still store null.
         */
        private List<TileBitmap> faces = new ArrayList<>();
        private FaceDetectionException exception;

        public Builder setFaces(List<TileBitmap> faces) {
            this.faces = faces;
            return this;
        }

        public Builder setException(FaceDetectionException exception) {
            this.exception = exception;
            return this;
        }

        public DetectFacesResponse build() {
            return new DetectFacesResponse(this);
        }
    }
}
