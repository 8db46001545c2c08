/*
 * Immutable input for starting a liveness session. toJson turns it into the start-request body and
 * adds device and SDK details to the metadata.
 */
package liveness;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralnevio.facesdk.FaceSdk;

import app.options.RequestOptions;
import utils.DeviceInfo;

/**
 * What a liveness session starts from: the tag, the device and the screen's options.
 */
public final class LivenessStartRequest {
    public final String tag;
    public final String deviceModel;
    public final String osVersion;
    public final RequestOptions options;

    public LivenessStartRequest(String tag, String deviceModel, String osVersion, RequestOptions options) {
        this.tag = tag;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.options = options;
    }

    /**
     * {"tag", "livenessType", "metadata"}: the metadata is the options' extras with the device.
     */
    public final String toJson() throws JSONException {
        // The extras are copied by reparsing their text, so the metadata added below never changes
        // the caller's options.
        JSONObject metadata = options == null || options.getExtras() == null
                ? new JSONObject() : new JSONObject(options.getExtras().toString());
        DeviceInfo.putMetadata(deviceModel, osVersion, metadata, FaceSdk.getInstance().getVersion(), false);
        JSONObject json = new JSONObject();
        // Android's JSONObject.put removes the key for a null value, so a null tag gives no "tag"
        // key.
        json.put("tag", tag);
        // Without options, "livenessType" is left out and the metadata holds only the device
        // details.
        if (options != null) json.put("livenessType", options.getMode().name());
        json.put("metadata", metadata);
        return json.toString();
    }
}
