/*
 * Listener contract that receives raw camera frames as byte arrays and changes in recording state.
 */
package app.camera;

public interface CameraCallback {
    void onFrame(byte[] data);
    void onRecordingChanged(boolean recording);
}
