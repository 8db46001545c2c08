/*
 * Base for a detection module that keeps a response status and pause state; pause() logs time
 * elapsed since lastTimestamp, resets that timestamp to now, then sets the volatile paused flag.
 */
package liveness;

import com.ralnevio.facesdk.FaceSdk;

public abstract class DetectionModule {
    public final ResponseStatus status;

    public volatile boolean paused = false;
    public boolean stopped = false;
    public long lastTimestamp = System.currentTimeMillis();

    public DetectionModule(ResponseStatus status) {
        this.status = status;
    }

    public final void pause() {
        FaceSdk.getInstance().logger.debug("Pause face detection module");
        FaceSdk.getInstance().logger.debug("Core sleep time " + (System.currentTimeMillis() - lastTimestamp) + " ms");
        lastTimestamp = System.currentTimeMillis();
        paused = true;
    }
}
