package liveness;

import org.json.JSONObject;

/**
 * Subclasses map an error JSON body to an exception. PersonApi returns null when statusCode is
 * absent.
 */
public abstract class ErrorParser {
    public abstract Exception parseError(JSONObject jsonObject);

    /**
     * parseError's exception carried as ApiException 2, or null when the body holds none.
     */
    public final ApiException causeOf(JSONObject jsonObject) {
        Exception cause = parseError(jsonObject);
        if (cause == null) return null;
        ApiException error = new ApiException(2, cause.getMessage());
        error.cause = cause;
        return error;
    }
}
