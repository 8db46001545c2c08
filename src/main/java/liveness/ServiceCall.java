/*
 * Subclasses supply handleJson for successful bodies, and the rest of the exchange is shared here.
 * Send failures that surface as a RuntimeException are logged and returned as a result rather than
 * propagated. The raw text is kept alongside any error, so callers can inspect both.
 */
package liveness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralnevio.facesdk.FaceSdk;

import http.WebRequest;
import listeners.FaceListener;

/**
 * Base of the face server's clients. performRequest sends through the HttpClient and turns the
 * answer into an HttpResult whose code is the HTTP status: a 2xx body goes to handleJson (unless
 * no answer is expected); any other status becomes ApiException 2 carrying parseError's cause, or
 * 4 when the body names none; a body that is not JSON becomes 3, and a request that could not be
 * sent 1.
 */
public abstract class ServiceCall extends ErrorParser {
    public final String url;
    public final FaceListener interceptor;
    public final HttpClient http;

    public ServiceCall(String url, FaceListener interceptor, HttpClient http) {
        this.url = url;
        this.interceptor = interceptor;
        this.http = http;
    }

    public abstract ApiException handleJson(JSONObject json);

    public final HttpResult performRequest(String method, String url, Map<String, String> headers,
                                           byte[] body, boolean expectResponse) {
        HashMap<String, Object> answer;
        try {
            // Uses the url parameter, not the url field, so each call chooses its own endpoint.
            answer = http.sendRequest(new WebRequest(url, method), headers, body, interceptor);
        } catch (RuntimeException e) {
            FaceSdk.getInstance().logger.logException(e);
            // Status 0 and null text mark a request that got no answer, and String.valueOf turns a
            // null message into the text null.
            return new HttpResult(null, new ApiException(1, String.valueOf(e.getMessage())), 0);
        }
        // The HttpClient's answer map is read by key: statusCode as an Integer and response as the
        // body text.
        int status = (Integer) answer.get("statusCode");
        String text = (String) answer.get("response");
        boolean success = status >= 200 && status < 300;
        // With no answer expected, a 2xx returns at once, so an empty or non-JSON body is
        // accepted.
        if (success && !expectResponse) return new HttpResult(text, null, status);

        ApiException error;
        try {
            JSONObject json = new JSONObject(text);
            if (success) {
                error = handleJson(json);
            } else {
                error = causeOf(json);
                // For example, a 500 whose JSON names no cause gives ApiException 4 with the text
                // "HTTP 500: " followed by the body.
                if (error == null) error = new ApiException(4, "HTTP " + status + ": " + text);
            }
        } catch (JSONException e) {
            // Covers both branches: a body that does not parse gives code 3, whether the status
            // was 2xx or not.
            error = new ApiException(3, "HTTP " + status + ", not JSON: " + text);
        }
        return new HttpResult(text, error, status);
    }
}
