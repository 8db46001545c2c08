/*
 * Caches a model string and an OS version string in static fields when init runs, and putMetadata
 * writes them into a caller's JSON object unless the caller supplies its own. The getters read
 * only Build, so their context argument may be null.
 */
package utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device a request or core session comes from, as metadata: model, OS version, SDK version
 * and, when extended, the camera in use.
 */
public abstract class DeviceInfo {
    public static String cameraIdText;
    private static String model;
    private static String osVersion;

    public static void init(Context context) {
        model = getDeviceModel(context);
        osVersion = getOsVersion(context);
    }

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion(Context context) {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * A null model or OS version takes the one init found, or this device's.
     */
    public static void putMetadata(String deviceModel, String osVersion, JSONObject metadata,
                                   String sdkVersion, boolean extended) throws JSONException {
        // Each value falls back in order: the argument, the value cached by init, then a fresh
        // Build reading; before init a null model still gets MANUFACTURER plus MODEL.
        metadata.put("deviceModel", deviceModel != null ? deviceModel : model != null ? model : getDeviceModel(null));
        metadata.put("osVersion", osVersion != null ? osVersion : DeviceInfo.osVersion != null ? DeviceInfo.osVersion : getOsVersion(null));
        metadata.put("sdkVersion", sdkVersion);
        // cameraId is added only for an extended call and only once cameraIdText has been set; a
        // failing put throws JSONException to the caller.
        if (extended && cameraIdText != null) metadata.put("cameraId", cameraIdText);
    }
}
