/*
 * One-method callback reporting the end of an upload.
 */
package listener;

/**
 * Told when a liveness video upload ends: the session's transaction id and whether it succeeded.
 */
public interface ResultListener {
    void onComplete(String transactionId, boolean success);
}
