/*
 * Receives liveness processing events: failure, completion, cancellation, and feedback messages
 * with progress, sector, face box and stage.
 */
package liveness;

import android.graphics.RectF;

public interface StateListener {
    void onProcessingFailed();

    void onDetectionCompleted();

    /** The core's timeout. */
    void onCancel();

    void onFaceMessage(FeedbackMessage message, float progress, int currentSector, RectF faceRect, ProcessingStage stage);
}
