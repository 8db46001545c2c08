/*
 * Holds the liveness server's judgement of a package: a status that is PASSED or UNKNOWN, an
 * optional age and an optional error. parse builds a verdict from the server JSON, and the error
 * constructor builds a failed one.
 */
package liveness;

import app.face.LivenessResult;
import face.error.LivenessException;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LivenessVerdict {
    private final static LivenessResult DEFAULT_STATUS = LivenessResult.UNKNOWN;

    /**
     * Starts as UNKNOWN, and only parse can set PASSED.
     */
    public LivenessResult status = DEFAULT_STATUS;
    public Integer age;
    public LivenessException error;

    public LivenessVerdict() {
    }

    public static LivenessVerdict parse(JSONObject response) {
        LivenessVerdict result = new LivenessVerdict();
        // A missing status defaults to 1, so only an explicit 0 counts as passed.
        int status = response.optInt("status", 1);
        final JSONArray ageArray = response.optJSONArray("age");
        if (ageArray != null && ageArray.length() > 0) {
            final JSONObject ageJson = ageArray.optJSONObject(0);
            if (ageJson != null) {
                // age stays null when the array is missing, empty or its first item is not an
                // object. A missing "pred" gives 0.
                result.age = ageJson.optInt("pred");
            }
        }
        // A status of 0 means the package passed.
        result.status = status == 0 ? LivenessResult.PASSED : DEFAULT_STATUS;
        return result;
    }

    /**
     * Used for failed calls: the status stays UNKNOWN and age stays null.
     */
    public LivenessVerdict(LivenessException error) {
        this.error = error;
    }
}
