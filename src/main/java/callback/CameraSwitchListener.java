/*
 * Single callback that receives the camera id after a switch.
 */
package callback;

/**
 * Told which camera a capture screen switched to.
 */
public interface CameraSwitchListener {
    void onCameraSwitched(int cameraId);
}
