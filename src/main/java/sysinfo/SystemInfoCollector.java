/*
 * Builds a fresh JSONObject of app and device details for SetLicense on every call. The licence
 * bytes are Base64-encoded with NO_WRAP so the value stays one unbroken JSON string, and the key
 * is left out entirely when no licence is set.
 */
package sysinfo;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.BaseOptions;

/**
 * What SetLicense tells the core about the app and the device, with the licence to check.
 */
public abstract class SystemInfoCollector {
    public static JSONObject collect(Context context, BaseOptions options) {
        JSONObject info = new JSONObject();
        try {
            info.put("applicationId", context.getPackageName());
            info.put("deviceModel", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkVersion", options.getVersion());
            byte[] license = options.getLicenseKey();
            if (license != null) {
                info.put("license", Base64.encodeToString(license, Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            // only a non-finite number can fail here, and none is put
        }
        return info;
    }
}
