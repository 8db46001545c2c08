/*
 * Single callback that receives the finished session's SessionResult.
 */
package callbacks;

import result.SessionResult;

/**
 * Receives the liveness session's result once it ends.
 */
public interface LivenessCallback {
    void onCompletion(SessionResult result);
}
