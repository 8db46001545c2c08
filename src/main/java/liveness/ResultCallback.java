package liveness;

import app.maps.model.PolygonOptions;

/**
 * Receives the match response (PolygonOptions) from sendRequest on the caller's looper thread, or on the main
 * thread.
 */
public interface ResultCallback {
    void onResult(PolygonOptions result);
}
