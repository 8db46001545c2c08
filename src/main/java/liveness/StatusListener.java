/*
 * Callback that receives a SessionResponse as a status.
 */
package liveness;

public interface StatusListener {
    void onStatus(SessionResponse status);
}
