/*
 * Talks to the face server's liveness endpoints through the ServiceCall transport it extends.
 * requestSession must come first, and it returns the session as a LivenessResponse. processImage
 * then sends the package bytes with that session's transaction id in the query string and headers
 * built from the ImagePart. Neither method throws for a failed call; the failure comes back in the
 * error field of the returned object.
 */
package liveness;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.face.FaceViolation;
import app.face.SdkError;
import face.error.CodedFaceException;
import face.error.FaceQualityException;
import face.error.LivenessException;

/**
 * The face server's liveness service: a session starts with a JSON POST to baseUrl plus
 * "/api/v2/liveness/start"; the core's package for it is POSTed as bytes to "/api/v2/liveness"
 * with its transaction id. A failed call gives API_CALL_FAILED with the server's message; a package
 * that does not pass gives PROCESSING_FAILED with the server's reason.
 */
public final class LivenessApiClient extends ServiceCall implements LivenessBackend {
    public LivenessApiClient(ServiceConfig config) {
        // Only the base URL, interceptor and HTTP client are taken from the config.
        super(config.baseUrl, config.interceptor, config.httpClient);
    }

    @Override
    public final LivenessResponse requestSession(Context context, LivenessStartRequest request) {
        HttpResult result;
        try {
            Map<String, String> headers = HttpHeaders.create();
            headers.put("Content-Type", "application/json");
            result = performRequest("POST", url + "/api/v2/liveness/start", headers,
                    request.toJson().getBytes(StandardCharsets.UTF_8), true);
        } catch (JSONException e) {
            // A body that cannot be built becomes an HttpResult carrying an ApiException, so it
            // follows the same error path as a failed call below.
            result = new HttpResult(null, new ApiException(3, e.getMessage()));
        }
        // On success the whole body is handed to LivenessResponse.parse.
        if (result.error == null) return LivenessResponse.parse(result.message);
        LivenessResponse response = new LivenessResponse();
        response.error = new LivenessException(SdkError.API_CALL_FAILED, result.error.getMessage());
        return response;
    }

    @Override
    public final LivenessVerdict processImage(ImagePart imagePart) {
        HttpResult result = performRequest("POST", url + "/api/v2/liveness?transactionId=" + imagePart.transactionId,
                new ImageHeaders(imagePart), imagePart.imageData, true);
        if (result.error != null) return failed(result.error.getMessage());
        try {
            JSONObject json = new JSONObject(result.message);
            // The verdict is parsed first, so status and age are kept even when an error is
            // attached below.
            LivenessVerdict verdict = LivenessVerdict.parse(json);
            // A verdict that does not pass names its reason
            if (json.has("code")) {
                String message = json.optString("msg");
                // The outer error kind is PROCESSING_FAILED, while the cause keeps the server's
                // code as a FaceViolation together with its msg.
                verdict.error = new LivenessException(SdkError.PROCESSING_FAILED, message,
                        new FaceQualityException(FaceViolation.fromCode(json.optInt("code")), message));
            }
            return verdict;
        } catch (JSONException e) {
            // Unparseable JSON is reported as API_CALL_FAILED, the same as a transport failure.
            return failed(e.getMessage());
        }
    }

    private static LivenessVerdict failed(String message) {
        return new LivenessVerdict(new LivenessException(SdkError.API_CALL_FAILED, message));
    }

    @Override
    public final Exception parseError(JSONObject json) {
        // Only a body with "msg" counts as an error, and its code defaults to 0 when absent.
        return json.has("msg") ? new CodedFaceException(json.optInt("code"), json.optString("msg")) : null;
    }

    @Override
    public final ApiException handleJson(JSONObject json) {
        // This client always returns null here.
        return null;
    }
}
