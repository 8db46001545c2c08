/*
 * parseLicense fills the three public fields from the core's license JSON. A null or unparseable
 * answer returns early and leaves any earlier values as they were.
 */
package liveness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core's answer to SetLicense: {"licenseStatus": status, "message": text}, the status being
 * the position in app.face.LicenseStatus plus one. Only an answer naming OK makes it valid.
 */
public final class LicenseStatus {
    public app.face.LicenseStatus licenseError;
    public String message;
    public boolean valid;

    public void parseLicense(String coreResponse) {
        if (coreResponse == null) return;
        JSONObject json;
        try {
            json = new JSONObject(coreResponse);
        } catch (JSONException e) {
            return;
        }
        // A missing key gives 0, which becomes index -1 and a null licenseError. licenseStatus 1
        // maps to the first constant.
        int index = EnumSupport.ordinal(json.optInt("licenseStatus"));
        app.face.LicenseStatus[] statuses = app.face.LicenseStatus.values();
        licenseError = index >= 0 && index < statuses.length ? statuses[index] : null;
        message = json.optString("message", null);
        // valid is false for any other status, including a null one.
        valid = licenseError == app.face.LicenseStatus.OK;
    }
}
