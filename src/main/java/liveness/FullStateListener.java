package liveness;

/**
 * A StateListener that takes the portrait of a finished face capture, base64 encoded.
 */
public interface FullStateListener extends StateListener {
    void processImageInBackground(String base64Image);
}
