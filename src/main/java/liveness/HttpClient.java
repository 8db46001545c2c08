/*
 * Sends one WebRequest with optional headers, body and interceptor, logs both directions, and
 * returns the status code and body text in a map under "statusCode" and "response".
 */
package liveness;

import com.ralnevio.facesdk.FaceSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import http.WebRequest;
import listeners.FaceListener;

public final class HttpClient {
    public final HashMap<String, Object> sendRequest(WebRequest request,
                                        Map<String, String> headers,
                                        byte[] data,
                                        FaceListener interceptor) {
        String messageToLog = "Sending %s request to: %s, headers: %s, networkInterceptorListener is null: %s, \n payload: %s";
        String url = request.url().toString();
        FaceSdk.getInstance().logger.logDebug(String.format(messageToLog,
                request.method(), url,
                headers, interceptor == null, data == null ? "null" : url.contains("/api/v2/liveness") ? "" : new String(data)));

        // An empty header map leaves the request's headers untouched.
        if (!headers.isEmpty()) request.headers(headers);

        if (interceptor != null) {
            // The interceptor sees the request after its headers are set and before it is sent.
            interceptor.onRequest(request);
        }

        String responseString;
        // GET and DELETE read the body without sending anything, so data is ignored for them.
        if (Objects.equals(request.method(), "GET") || Objects.equals(request.method(), "DELETE")) {
            byte[] content = request.bytes();
            responseString = new String(content, 0, content.length);
        } else {
            responseString = request.send(data).readBody(request);
        }

        int responseCode = request.code();

        FaceSdk.getInstance().logger.logDebug("Response from URL: " + url + " is code: " + responseCode + " json: " + responseString);
        // Disconnects only after both the code and the body have been read.
        request.disconnect();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("statusCode", responseCode);
        hashMap.put("response", responseString);
        return hashMap;
    }
}
