/*
 * Hands license bytes to the native core through the SET_LICENSE command. Along with them it sends
 * JSON holding device info, the license length, and the internal and external "Regula"
 * directories. Returns null without calling the core when the engine cannot be created. The core's
 * call time is logged.
 */
package liveness;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralnevio.facesdk.FaceSdk;

import app.core.BaseOptions;
import sysinfo.SystemInfoCollector;

public abstract class LicenseManager {
    public static DetectorResponse setLicense(Context context, BaseOptions initOptions, byte[] license) {
        // The engine is fetched again below. Once creation has succeeded it is cached, so both
        // calls see the same instance.
        if (isEngineUnavailable()) return null;

        JSONObject systemInfo = SystemInfoCollector.collect(context, initOptions);

        // getExternalFilesDir(null) can return null when external storage is unavailable. File
        // then treats the name alone as a relative path "Regula".
        String storagePath = new File(context.getExternalFilesDir(null), "Regula").getPath();
        String applicationPath = new File(context.getFilesDir(), "Regula").getPath();

        JSONObject resolution = new JSONObject();
        // A JSONException stops the remaining puts, but the partly filled object is still sent.
        try {
            resolution.put("systemInfo", systemInfo);
            resolution.put("resourceDatSize", license.length);
            resolution.put("applicationPath", applicationPath);
            resolution.put("storagePath", storagePath);
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }

        String resolutionJson = resolution.toString();
        FaceSdk.getInstance().logger.debug("SetLicense with: " + resolutionJson);
        // Only the native call is timed, for the debug log that follows.
        long start = System.currentTimeMillis();
        DetectorResponse response = EngineHolder.getEngine().processCommand(context, ApiMethodNames.SET_LICENSE, license, resolutionJson);
        long end = System.currentTimeMillis();
        FaceSdk.getInstance().logger.debug("SetLicense result, " + (end - start) + " ms: " + response);
        return response;
    }

    public static boolean isEngineUnavailable() {
        return EngineHolder.getEngine() == null;
    }
}
