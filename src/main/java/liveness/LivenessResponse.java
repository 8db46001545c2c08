/*
 * Parses a liveness JSON response into a model that holds the transaction id, tag, raw JSON and
 * the alwaysShowMsg config flag. Parse failures never throw: the model comes back with error set
 * to API_CALL_FAILED.
 */
package liveness;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralnevio.facesdk.FaceSdk;

import app.face.SdkError;
import face.error.LivenessException;

public final class LivenessResponse {

    public String tag;

    public String transactionId;

    public boolean alwaysShowMessage = false;

    public String rawJson;

    public LivenessException error = null;

    public static LivenessResponse parse(String json) {
        LivenessResponse model = new LivenessResponse();
        if(TextUtils.isEmpty(json)) {
            model.error = new LivenessException(SdkError.API_CALL_FAILED);
            // For empty or null input, rawJson holds an explanatory text instead of JSON.
            model.rawJson = "Response json is null or empty";
            return model;
        }


        try {
            JSONObject root = new JSONObject(json);
            model.transactionId = root.optString("transactionId");
            model.tag = root.optString("tag");
            // rawJson is set only after the text parses, so malformed JSON leaves it null.
            model.rawJson = json;

            JSONObject config = root.optJSONObject("config");
            // A missing config object or key leaves alwaysShowMessage false.
            if (config != null) model.alwaysShowMessage = config.optBoolean("alwaysShowMsg", false);
            return model;
        } catch (JSONException e) {
            FaceSdk.getInstance().appSettings.logError(e);
            model.error = new LivenessException(SdkError.API_CALL_FAILED);
            return model;
        }
    }
}
