package liveness;

import android.content.Context;

import org.json.JSONObject;

/**
 * No-op factory: every call returns null, so callers must treat a null session or response as no
 * result.
 */
public final class NullLivenessFactory extends HttpFaceApiClient implements LivenessFactory {

    public NullLivenessFactory() {
        super(0);
    }

    @Override
    public final Exception parseError(JSONObject json) {
        return null;
    }

    @Override
    public final LivenessResponse createSession(Context context, SessionRequest request) {
        return null;
    }

    @Override
    public final AgeEstimate createResponse(ImagePart imagePart) {
        return null;
    }
}
