/*
 * Turns the HttpResult of a detect call into a DetectFacesResponse that holds either a list of
 * faces or an exception. It does not throw for transport, server or JSON errors. A transport error
 * is checked first, then the body's code through parseError, and only then are faces read, each
 * one through MatchResponseParser.parseFace.
 */
package liveness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.face.FacerErrorCode;
import app.face.ProcessingError;
import app.maps.model.TileBitmap;
import detectresult.DetectFacesResponse;
import face.error.FaceApiException;
import face.error.FaceDetectionException;

/**
 * Reads the detect answer, {"code": 0, "faces": [each face as in a match answer]}. A nonzero code
 * (with its "msg") and a failed call become the response's exception.
 */
public abstract class DetectResponseParser {

    public static DetectFacesResponse parseResponse(HttpResult result) {
        DetectFacesResponse.Builder builder = new DetectFacesResponse.Builder();
        try {
            if (result.error != null) {
                // A cause that is already a FaceDetectionException is passed through unchanged and
                // keeps its own error kind. Any other cause is reduced to API_CALL_FAILED with the
                // transport message.
                throw result.error.cause instanceof FaceDetectionException
                        ? (FaceDetectionException) result.error.cause
                        : new FaceDetectionException(ProcessingError.API_CALL_FAILED, result.error.getMessage());
            }
            JSONObject root = new JSONObject(result.message);
            FaceDetectionException error = parseError(root);
            if (error != null) throw error;

            List<TileBitmap> faces = new ArrayList<>();
            JSONArray array = root.optJSONArray("faces");
            // A missing "faces" array gives an empty list, and entries that are not objects are
            // skipped.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject face = array.optJSONObject(i);
                if (face != null) faces.add(MatchResponseParser.parseFace(face));
            }
            return builder.setFaces(faces).build();
        } catch (FaceDetectionException e) {
            return builder.setException(e).build();
        } catch (JSONException e) {
            // Malformed JSON is reported as API_CALL_FAILED, the same as a transport error.
            return builder.setException(new FaceDetectionException(ProcessingError.API_CALL_FAILED, e.getMessage())).build();
        }
    }

    /**
     * The face server's error code, read as a FacerErrorCode, or null for code 0.
     */
    public static FaceDetectionException parseError(JSONObject json) {
        // optInt gives 0 for a missing key, so a body without "code" counts as success.
        int code = json.optInt("code");
        if (code == 0) return null;
        FacerErrorCode facerCode = FacerErrorCode.fromCode(code);
        String message = json.optString("msg", null);
        // Every FacerErrorCode but UNDEFINED has a ProcessingError of the same name.
        ProcessingError status = facerCode == FacerErrorCode.UNDEFINED
                ? ProcessingError.PROCESSING_FAILED : ProcessingError.valueOf(facerCode.name());
        // The outer exception carries the mapped status, and its cause keeps the FacerErrorCode
        // and the server message. msg may be null.
        return new FaceDetectionException(status, message, new FaceApiException(facerCode, message));
    }
}
