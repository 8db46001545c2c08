package liveness;

/**
 * Callback receiving a ProcessingResult with its success flag, details and image.
 */
public interface ResultListener2 {
    void onResult(ProcessingResult result);
}
