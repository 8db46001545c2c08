/*
 * Face capture screen built on BaseCaptureActivity: it reads its timing and detection switches
 * from the DelayOptions configuration, acts as its own StateListener, and ends each path shown
 * here through notifyClientAndFinish with one CaptureResult. Timeouts, session start failures,
 * back actions and camera errors become a CameraException result. An image path given to
 * processImageInBackground is decoded on a worker thread, wrapped as a LIVE FaceImageResult and
 * delivered from the main thread. pendingResult keeps a camera error, so a later back action
 * returns that error instead of CANCEL.
 */
package com.ralnevio.facesdk;

import app.face.CameraError;
import app.face.SessionError;
import app.face.SessionEventType;
import app.face.SpoofType;
import app.options.DelayOptions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import face.error.CameraException;

import images.FaceImageResult;

import results.CaptureResult;
import results.CaptureResultBuilder;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.camera.ViewIds;

import liveness.BitmapUtils;
import liveness.FullStateListener;
import liveness.ProcessingFragment;
import liveness.DetectionParams;
import liveness.StateListener;

public final class FaceCaptureActivity extends BaseCaptureActivity implements FullStateListener {
    /**
     * Set only by finishWithError; when present, both back paths deliver it instead of a CANCEL
     * error.
     */
    private CaptureResult pendingResult;

    @Override
    protected final DetectionParams buildDetectionParams() {
        DetectionParams settings = super.buildDetectionParams();
        // Occlusion checking follows the startActive option of the capture options.
        settings.detectOcclusion = ((DelayOptions) configuration).isStartActive();
        // Messages are not always shown exactly when endActive is set, the same flag that keeps
        // detection active.
        settings.alwaysShowMessage = !((DelayOptions) configuration).isEndActive();
        return settings;
    }

    @Override
    protected final boolean isDetectionActive() {
        // With no configuration, detection stays active; otherwise endActive decides.
        return configuration == null || ((DelayOptions) configuration).isEndActive();
    }

    @Override
    protected final String getVideoFileName() {
        return null;
    }

    /**
     * A new random UUID on each call, so repeated calls never return the same token.
     */
    @Override
    protected final String getAuthToken() {
        return UUID.randomUUID().toString();
    }

    @Override
    protected final String getDeviceOrientationJson() {
        return null;
    }

    @Override
    protected final Integer getMinBrightness() {
        return -100000;
    }

    @Override
    protected final Float getMinHoldStillFraction() {
        return 2.f;
    }

    @Override
    protected final Integer getMessageQueueSize() {
        return 1;
    }

    @Override
    protected final StateListener createFrameProcessor() {
        // The activity itself receives the detection state callbacks it overrides, such as
        // onTimeout, onCancel and onDetectionCompleted.
        return this;
    }

    @Override
    protected final void setProcessingStage(SessionEventType state) {
    }

    @Override
    protected final void restartActivity() {
    }

    @Override
    protected final int getScenarioId() {
        return 2;
    }

    @Override
    protected final Float getHoldStillTimeoutSec() {
        // The options may leave the end delay unset; then 1.5 seconds is used. Unlike
        // isDetectionActive, this casts configuration without a null check.
        Float endDelay = ((DelayOptions) configuration).getEndDelay();
        if (endDelay != null)
            return endDelay;
        return 1.5f;
    }

    @Override
    protected final Float getNormalTimeoutSec() {
        // Returned as given, so a null start delay passes straight through.
        return ((DelayOptions) configuration).getStartDelay();
    }

    @Override
    public final void onTimeout() {
        notifyClientAndFinish(new CaptureResultBuilder().withException(new CameraException(SessionError.TIMEOUT)).build());
    }

    @Override
    public final void onRecordingChanged(boolean started) {
        // Runs for both start and stop: after the base handling a new session is started, and only
        // when that succeeds is awaitingResult cleared; a failed start ends the screen with
        // SESSION_START_FAILED.
        super.onRecordingChanged(started);
        if (!startNewSession()) {
            notifyClientAndFinish(new CaptureResultBuilder().withException(new CameraException(SessionError.SESSION_START_FAILED)).build());
            return;
        }
        awaitingResult = false;
    }

    @Override
    public final void onCancel() {
        notifyClientAndFinish(
                new CaptureResultBuilder().withException(new CameraException(SessionError.TIMEOUT)).build());
    }

    @Override
    public final void onBackPressed() {
        // Base handling runs first; a stored camera error then takes precedence over a plain
        // CANCEL result.
        super.onBackPressed();
        CaptureResult result = pendingResult;
        if (result != null) {
            notifyClientAndFinish(result);
            return;
        }

        notifyClientAndFinish(new CaptureResultBuilder().withException(new CameraException(SessionError.CANCEL)).build());
    }

    @Override
    public final void onBack() {
        // Same order as onBackPressed: a stored camera error is delivered if present, otherwise
        // CANCEL.
        super.onBack();

        CaptureResult result = pendingResult;
        if (result != null) {
            notifyClientAndFinish(result);
            return;
        }

        notifyClientAndFinish(new CaptureResultBuilder().withException(new CameraException(SessionError.CANCEL)).build());
    }

    public final void processImageInBackground(final String imagePath) {
        // The session controller is paused before decoding starts; the single-use executor's
        // shutdown lets the queued task run to the end before its thread exits.
        sessionController.paused = true;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                processCapturedImage(imagePath);
            }
        });
        executor.shutdown();
    }

    @Override
    protected final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to true when the extra is absent; launchCapture puts true only when the
            // stored service URL equals the built-in default.
            isEncoding = intent.getBooleanExtra("DoRecordLiveness", true);
        }

        ProcessingFragment fragment = new ProcessingFragment();
        // replace leaves one ProcessingFragment in the container even if another fragment was
        // there.
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit();
    }

    @Override
    protected final boolean isVideoRecordingEnabled() {
        return true;
    }

    @Override
    protected final boolean isPreviewMirrored() {
        return false;
    }

    @Override
    protected final boolean isDebugOutputEnabled() {
        return false;
    }

    @Override
    protected final void finishWithError(CameraError error) {
        // Only CAMERA_NOT_AVAILABLE keeps its own code; every other camera error, null included,
        // becomes CAMERA_NO_PERMISSION.
        SessionError sessionError = SessionError.CAMERA_NO_PERMISSION;
        if (error == CameraError.CAMERA_NOT_AVAILABLE) {
            sessionError = SessionError.CAMERA_NOT_AVAILABLE;
        }
        pendingResult = new CaptureResultBuilder()
                .withException(new CameraException(sessionError))
                .build();

        notifyClientAndFinish(pendingResult);
    }

    @Override
    public final void onDetectionCompleted() {
        super.onDetectionCompleted();
        // Base completion handling runs before the session controller finalizes the package with a
        // null argument.
        sessionController.finalizePackage(null);
    }

    private void processCapturedImage(String imagePath) {
        // Runs on the worker thread from processImageInBackground; the decoded bitmap is labelled
        // LIVE without further checks here, and delivery is posted to mainHandler so it happens on
        // the main thread.
        Bitmap croppedFace = BitmapUtils.decodeBitmap(imagePath);
        FaceImageResult faceResult = new FaceImageResult(SpoofType.LIVE, croppedFace);
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                deliverResult(faceResult);
            }
        });
    }

    private void deliverResult(FaceImageResult result) {
        // Ends the screen with a success result carrying the face image and no exception.
        FaceSdk.getInstance().helper.debug("Notify client with face results");
        notifyClientAndFinish(new CaptureResultBuilder().withResult(result).build());
    }
}
