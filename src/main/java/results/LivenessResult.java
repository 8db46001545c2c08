/*
 * Parses the core's Init answer once into a JSONObject, behind a private constructor so the only
 * way in is fromResponse. getResponse returns that parsed object by reference.
 */
package results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the core answered to Init, as FaceSdk.getLastResult hands it on.
 */
public final class LivenessResult {
    private final JSONObject response;

    private LivenessResult(JSONObject response) {
        this.response = response;
    }

    /**
     * Null when the answer is missing or does not parse.
     */
    public static LivenessResult fromResponse(String response) {
        if (response == null) return null;
        try {
            return new LivenessResult(new JSONObject(response));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getResponse() {
        return response;
    }
}
