package liveness;

import results.ProcessResult;

/**
 * Receives the ProcessResult from sendRequest on the caller's looper thread, or on the main
 * thread.
 */
public interface ResultCallback {
    void onResult(ProcessResult result);
}
