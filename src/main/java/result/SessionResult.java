/*
 * Immutable snapshot of a ResultBuilder, taken field by field in the package-private constructor,
 * so later builder calls do not change a result already built. The frames array itself is shared
 * with the builder, not copied.
 */
package result;

import android.graphics.Bitmap;

import app.face.LivenessResult;
import face.error.LivenessException;

/**
 * What a liveness session ended with: its status, error, tag, transaction id (the session id)
 * and at most one frame.
 */
public final class SessionResult {
    private final LivenessResult result;
    private final LivenessException error;
    private final String tag;
    private final String sessionId;
    private final Bitmap[] frames;

    SessionResult(ResultBuilder builder) {
        this.result = builder.result;
        this.error = builder.error;
        this.tag = builder.tag;
        this.sessionId = builder.sessionId;
        this.frames = builder.frames;
    }

    public LivenessResult getResult() {
        return result;
    }

    public LivenessException getError() {
        return error;
    }

    public String getTag() {
        return tag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Bitmap[] getFrames() {
        return frames;
    }
}
