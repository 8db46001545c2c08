/*
 * Gives OfflineRequest a liveness backend with no server behind it, so the offline path can be
 * built without network calls.
 */
package liveness;

import android.content.Context;

import org.json.JSONObject;

/**
 * No-op backend: every call returns null, so callers must treat a null session or response as no
 * result.
 */
public final class NullLivenessBackend extends CoreCommand implements LivenessBackend {

    public NullLivenessBackend() {
        super(0);
    }

    @Override
    public final Exception parseError(JSONObject json) {
        // A null here means no cause is taken from the JSON, whatever it holds.
        return null;
    }

    @Override
    public final LivenessResponse requestSession(Context context, LivenessStartRequest request) {
        return null;
    }

    @Override
    public final LivenessVerdict processImage(ImagePart imagePart) {
        return null;
    }
}
