package liveness;

import org.json.JSONObject;

/**
 * Subclasses map an error JSON body to an exception. PersonApi returns null when statusCode is
 * absent.
 */
public abstract class ErrorParser {
    public abstract Exception parseError(JSONObject jsonObject);
}
