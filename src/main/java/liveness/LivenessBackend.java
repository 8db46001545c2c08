/*
 * Two-step contract: requestSession opens a session, then processImage sends an ImagePart carrying
 * that session's transaction id.
 */
package liveness;

import android.content.Context;

/**
 * The liveness service: starts a session and judges the package the core finalized for it.
 */
public interface LivenessBackend {
    LivenessResponse requestSession(Context context, LivenessStartRequest request);

    LivenessVerdict processImage(ImagePart imagePart);
}
