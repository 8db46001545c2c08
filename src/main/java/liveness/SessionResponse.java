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

    public SessionResponse(ImagePart imagePart, AgeEstimate estimate, Bitmap[] frames, Integer age) {
        this.result = new ResultBuilder()
                .withData(imagePart.sessionTag, imagePart.transactionId, estimate.error, frames)
                .withResult(estimate.status)
                .build();
        this.age = age;
    }
}
