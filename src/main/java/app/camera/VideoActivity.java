package app.camera;

import android.content.Intent;

import lens.CameraControl;
import utils.Log;
import video.VideoRecorder;

/**
 * Passes camera frames to videoEncoder only while encoding and after a video rotation has been
 * set.
 */
public abstract class VideoActivity extends LocaleActivity {

    protected VideoRecorder videoEncoder;
    protected CameraFragment camera;

    private long lastFrameTime;
    protected int videoStatus = 0;
    protected boolean isEncoding = false;
    protected int rotationMode = -1;

    /**
     * Handle the given intent, completing the current video on the finish action
     *
     * @param intent the intent being handled
     */
    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null || action.isEmpty()) {
            return;
        }
        if (action.equals("finishActivity")) {
            // Completes the video before the base class unregisters the receiver and finishes.
            finishVideo();
        }
        super.handleIntent(intent);
    }

    public void onVideoFrame(byte[] data) {
        // A rotationMode of -1 means no rotation is set yet, so frames are dropped until one is.
        if(videoEncoder == null || !isEncoding || rotationMode == -1){
            return;
        }
        boolean isDifferentSize = videoEncoder.getWidth() != camera.getVideoWidth() || videoEncoder.getHeight() != camera.getVideoHeight();
        if(isDifferentSize){
            Log.debug("Skip frame which is not the same size as was set up");
            return;
        }
        // The first frame after startVideoEncode reports 0 ms. Later frames report the
        // milliseconds since the previous frame.
        long time = 0;
        if(lastFrameTime > 0){
            time = System.currentTimeMillis() - lastFrameTime;
            Log.debug("Performance: Time between video frames " + time);
        }
        lastFrameTime = System.currentTimeMillis();
        videoEncoder.encodeFrame(data, time, rotationMode, camera.getCameraPosition() == CameraControl.FRONT);
    }

    /**
     * Completes the actual video
     */
    protected void finishVideo() {
        Log.debug("Complete video encode with videoStatus: " + videoStatus);
        if (videoEncoder != null) {
            videoEncoder.complete(videoStatus);
        }
    }

    protected void startVideoEncode(){
        if(videoEncoder == null){
            return;
        }
        // Reset so the first frame of a new encode reports 0 elapsed time.
        lastFrameTime = 0;
        videoEncoder.prepare(camera.getVideoWidth(), camera.getVideoHeight());
        // Frames are marked rotated only when facing is 90 or 270 and rotationMode is 0.
        videoEncoder.setRotated(((camera.getSensorOrientation() == 90 || camera.getSensorOrientation() == 270) && rotationMode == 0));
    }
}
