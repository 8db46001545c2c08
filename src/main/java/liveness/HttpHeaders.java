/*
 * Returns a fresh mutable map on each call, so adding a header never affects another request.
 */
package liveness;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers every request to the face server starts from; callers add their Content-Type.
 */
public abstract class HttpHeaders {
    public static Map<String, String> create() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }
}
