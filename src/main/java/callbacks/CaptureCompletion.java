/*
 * Single callback that receives the finished capture's CaptureResult.
 */
package callbacks;

import results.CaptureResult;

/**
 * Receives the face capture's result once the capture screen closes.
 */
public interface CaptureCompletion {
    void onCompletion(CaptureResult result);
}
