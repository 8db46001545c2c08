/*
 * Builds the SessionResult once, at construction, from the image part's session tag and
 * transaction id, the verdict's error and status, and the frames. age is stored unchanged.
 */
package liveness;

import android.graphics.Bitmap;

import result.ResultBuilder;
import result.SessionResult;

/**
 * The liveness service's verdict on one package: the session's result, whose session id is the
 * transaction id, and the estimated age.
 */
public final class SessionResponse {
    public final SessionResult result;
    public final Integer age;

    public SessionResponse(ImagePart imagePart, LivenessVerdict verdict, Bitmap[] frames, Integer age) {
        this.result = new ResultBuilder()
                .withData(imagePart.sessionTag, imagePart.transactionId, verdict.error, frames)
                .withResult(verdict.status)
                .build();
        this.age = age;
    }
}
