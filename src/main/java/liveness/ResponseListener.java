/*
 * Callback that receives the LivenessResponse when the operation finishes.
 */
package liveness;

public interface ResponseListener {
    void onFinished(LivenessResponse result);
}
