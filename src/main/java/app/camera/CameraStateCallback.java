/*
 * Passes camera device lifecycle events, delivered on the camera thread, to the fragment. On open
 * it stores the device, starts the preview session, and posts the layout setup and a
 * recording-started notice to the main thread. On disconnect or error it closes the device, clears
 * the started and capturing flags, and posts a recording-stopped notice.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;

import utils.Log;

class CameraStateCallback extends CameraDevice.StateCallback {

    final Camera2Fragment fragment;

    CameraStateCallback(Camera2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        fragment.cameraDevice = cameraDevice;
        fragment.createCameraPreviewSession();
        Log.info("Camera opened successfully");
        fragment.isCapturing = true;
        // Posted to the main thread because onOpened arrives on the camera thread. previewSize was
        // set by openCameraInternal before openCamera was called.
        fragment.mainHandler.post(() -> {
            fragment.setupPreviewLayoutParams(fragment.previewView, fragment.viewWidth, fragment.viewHeight, fragment.previewSize.getWidth(), fragment.previewSize.getHeight());

            if (fragment.listener != null) {
                fragment.listener.onRecordingChanged(true);
            }
        });
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
        Log.info("Camera disconnected");
        cameraDevice.close();
        fragment.isStarted = false;
        fragment.isCapturing = false;
        fragment.cameraDevice = null;
        notifyFailure();
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        Log.info("Camera error: " + error);
        cameraDevice.close();
        fragment.isStarted = false;
        fragment.isCapturing = false;
        fragment.cameraDevice = null;
        notifyFailure();
    }

    /**
     * The host hears that the camera is lost, as it hears of an opened one.
     */
    private void notifyFailure() {
        fragment.mainHandler.post(() -> {
            if (fragment.listener != null) {
                fragment.listener.onRecordingChanged(false);
            }
        });
    }
}
