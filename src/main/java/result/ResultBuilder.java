/*
 * Collects the fields of a SessionResult, which reads them directly through package access when
 * build runs. withData overwrites any error set earlier by withError, even with null, so the order
 * of calls decides which error the result holds.
 */
package result;

import android.graphics.Bitmap;

import app.face.LivenessResult;
import face.error.LivenessException;

/**
 * The status starts UNKNOWN; each setter replaces what it sets.
 */
public final class ResultBuilder {
    LivenessResult result = LivenessResult.UNKNOWN;
    LivenessException error;
    String tag;
    String sessionId;
    Bitmap[] frames;

    public ResultBuilder withResult(LivenessResult result) {
        this.result = result;
        return this;
    }

    public ResultBuilder withError(LivenessException error) {
        this.error = error;
        return this;
    }

    public ResultBuilder withData(String tag, String transactionId, LivenessException error, Bitmap[] frames) {
        this.tag = tag;
        this.sessionId = transactionId;
        this.error = error;
        this.frames = frames;
        return this;
    }

    public SessionResult build() {
        return new SessionResult(this);
    }
}
