/*
 * Runs a face-capture screen from camera start to the client result. onCreate reads the
 * configuration extra and locks or frees the orientation. It then builds the view binding,
 * attaches or reuses the camera and UI fragments, and creates the FaceDetector and the video
 * uploader. Each preview frame reaches onFrame, which always feeds the video path and, while
 * detection is on and the session is open, sends a copy of the frame with camera metadata to the
 * detector. Detector feedback comes back through onFaceMessage as hints, stage events, oval and
 * sector animation and a focus point, while startNewSession asks the engine for the ovals and lays
 * them out. Completion, timeout and back paths stop detection and finish the video,
 * notifyClientAndFinish hands the result to the client through the shared FaceSdk singleton, and
 * subclasses supply the scenario, thresholds and video naming.
 */
package com.ralnevio.facesdk;

import binding.ViewFinder;

import callback.CameraSwitchListener;
import callbacks.CaptureCompletion;

import app.camera.Camera2Fragment;
import app.camera.CameraCallback;
import app.camera.StringResolver;
import app.camera.VideoActivity;

import com.ralnevio.common.customization.CustomizationApplier;
import com.ralnevio.facesdk.view.FaceAreaView;
import com.ralnevio.facesdk.view.animation.AnimationSurfaceView;

import core.CameraLayoutBinding;
import liveness.LicenseManager;
import liveness.DetectorResponse;
import liveness.EngineHolder;
import liveness.LivenessResponse;
import liveness.FaceDetector;
import liveness.FeedbackMessage;
import core.HintPanelBinding;
import liveness.LivenessVideoUploader;
import liveness.PointPair;
import liveness.ProcessingStage;
import liveness.ResponseStatus;
import liveness.ResultCodes;
import liveness.OvalAreas;
import core.ScenarioNames;
import liveness.ServiceConfig;
import liveness.DetectionParams;
import liveness.StateListener;

import device.DeviceChecker;

import liveness.LivenessBinding;

import face.error.CameraException;

import lens.CameraControl;

import listeners.FaceListener;
import listener.ResultListener;

import app.face.CameraError;
import app.face.Orientation;
import app.face.SessionError;
import app.face.SessionEventType;

import app.options.AbstractOptions;
import app.options.ThemeStyle;

import app.camera.DimenIds;
import app.camera.IntegerIds;
import app.camera.LayoutIds;
import app.camera.StringIds;
import app.camera.ViewIds;

import results.CaptureResult;
import results.CaptureResultBuilder;

import ui.CameraFragment;
import ui.CameraUiFragment;

import utils.CameraUtils;
import utils.DeviceInfo;

import video.VideoRecorder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for face capture. It owns the camera and UI fragments and feeds preview frames to
 * the FaceDetector. It turns the detector's feedback into hints, oval animation and focus, and
 * reports the result to the client through FaceSdk. Subclasses supply the scenario, thresholds and
 * video handling.
 */
public abstract class BaseCaptureActivity extends VideoActivity implements CameraCallback, CameraUiFragment.CameraUiListener, StateListener {
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; onDestroy empties
     * its queue.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onCreate when the requested orientation is left unspecified, on tablets or when both
     * portrait and landscape are enabled; onDetectionCompleted then locks the current orientation.
     */
    protected boolean rotationUnlocked = false;
    /**
     * Found by the tag uiTag or created in onCreate. Hints, light, close and switch controls all
     * go through it, so it must exist before camera or detector callbacks arrive.
     */
    CameraUiFragment uiFragment;
    /**
     * True while a move animation started from onFaceMessage runs. While it is set, onFaceMessage
     * updates only progress and sector.
     */
    boolean busy;
    /**
     * Null when the system returns no vibrator service, which vibrateIfEnabled checks before use.
     */
    private Vibrator vibrator;

    /**
     * Built at the end of onCreate from the resolved service URL and listeners, and null before
     * that; sendLivenessVideo is its only user here.
     */
    private LivenessVideoUploader videoUploader;
    /**
     * Starts as the configured priority. onCreate replaces it with the selected camera,
     * onRecordingChanged with the open camera's id, and onSwitchCamera with the next lower id.
     */
    protected int cameraId = 0;
    /**
     * Created in onCreate after the fragments. Its status.closed flag is the switch that stops
     * frame submission, and every exit path sets it.
     */
    protected FaceDetector sessionController;
    /**
     * Set after each finish call; onResume checks it to finish again instead of resuming.
     */
    protected boolean finishing;
    /**
     * Captured by setEncodedCallback when an encoder is built and passed with the encoded file to
     * onEncodingFinished.
     */
    protected int videoAttempt = 1;
    /**
     * Starts true and is set again by resetDetection and onSwitchCamera. While it is true, onFrame
     * sends frames only to the video path.
     */
    protected boolean awaitingResult = true;
    /**
     * Read from the configuration extra in onCreate. vibrateIfEnabled, buildDetectionParams,
     * onRecordingChanged and the UI fragment choice all use it without a null check, so it must be
     * present.
     */
    protected AbstractOptions configuration;
    /**
     * Window brightness captured on each onResume and written back in onPause; setLightOn also
     * hands it to the UI fragment.
     */
    protected float screenBrightness;
    /**
     * Screen-light flag, written only by setLightOn when the camera torch path is not taken.
     */
    protected boolean lightOn;
    /**
     * Counts frames dropped while awaitingResult is set; onFrame resets it to zero once a frame
     * takes the detector branch.
     */
    protected int skippedFrames = 0;
    /**
     * Raw map from video type to the newest encoded path that onEncodingFinished held back instead
     * of uploading. It is created in onCreate.
     */
    protected HashMap pendingVideos;
    /**
     * Previous detector message, reset to null by startNewSession. onFaceMessage compares against
     * it so that stage events and view hiding happen only when the message changes.
     */
    protected FeedbackMessage lastMessage;
    /** Liveness attempts made in this screen, counting from 1. */
    protected int attemptsCount = 1;
    /**
     * Sector shown for the turn-head message in onFaceMessage; this class reads it but does not
     * assign it.
     */
    protected int turnSector;
    /**
     * Number of cameras reported by the camera fragment in onCreate; onSwitchCamera wraps cameraId
     * around it.
     */
    protected int cameraCount;
    /**
     * Holds every view found in onCreate and is assigned before setContentView; all later UI
     * updates go through it.
     */
    protected LivenessBinding binding;
    /**
     * Display rotation in degrees, seeded in onCreate and compared by onFrame to detect a
     * 180-degree flip.
     */
    private int lastOrientation;

    /**
     * Handed to CustomizationApplier, so buttons created from the customization JSON report clicks
     * to this activity.
     */
    private final ButtonClickListener customizationCallback = new ButtonClickListener(this);
    /**
     * Kept in a field so that the same instance is registered in onRecordingChanged and handed
     * back in releaseSession.
     */
    private final Observer<ThemeStyle> themeObserver = theme -> applyTheme(theme);

    protected final void vibrateIfEnabled() {
        // Vibrates only when a vibrator service exists and the configuration is strict.
        if (vibrator != null && configuration.isStrict()) {
            // The duration comes from an integer resource and is passed to Vibrator.vibrate, which
            // takes milliseconds.
            vibrator.vibrate(getResources().getInteger(IntegerIds.vibrationDuration));
        }
    }

    /**
     * Last value given to setTargetExposure, starting at 0; getDebugJson reports it with every
     * frame sent to the detector.
     */
    private int targetExposure = 0;


    @Override
    public void onBack() {
        FaceSdk sdk = FaceSdk.getInstance();
        sdk.logger.debug("Called click on close button in parent activity");
        // videoStatus 1 is the same value onBackPressed uses; sendLivenessVideo later hands
        // videoStatus to the uploader with the file.
        videoStatus = 1;
        if (sessionController != null) {
            // Stops onFrame from passing further frames to the detector before the video is
            // finalised.
            sessionController.status.closed = true;
        }
        // finishVideo runs after the status is closed, so no new frame enters the detector while
        // the recording ends.
        finishVideo();
    }

    @Override
    protected final String getLanguageTag() {
        // The value returned is FaceSdk's session id.
        return FaceSdk.getInstance().getSessionId();
    }

    protected final void resetDetection() {
        // With awaitingResult set, onFrame no longer hands frames to the detector.
        awaitingResult = true;
        // sessionController must already exist, so this may only run after onCreate has built it.
        sessionController.reset();

        // With isEncoding cleared, a later startNewSession logs that the encoder is not
        // initialized and builds no new encoder until the flag is set again.
        isEncoding = false;
    }

    /**
     * The value is passed to setExposureCompensation and also reported as targetExposure in the frame metadata.
     */
    protected final void setTargetExposure(int newTarget) {
        camera.setExposureCompensation(newTarget);
        targetExposure = newTarget;
    }

    @Override
    public void onDetectionCompleted() {
        // Vibration happens first and only under the conditions vibrateIfEnabled checks.
        vibrateIfEnabled();

        // An orientation that onCreate left free is locked now, so the screen cannot rotate while
        // the session finishes.
        if (rotationUnlocked) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        FaceSdk sdk = FaceSdk.getInstance();
        sdk.logger.debug("Face detection completed");

        // The move hint, helper view and sector animation are all removed, so no guidance stays on
        // screen once detection ends.
        binding.faceArea.hideMoveHint();
        binding.faceArea.hideHelperView();
        binding.animationView.stop();

        // Clearing hold-still here keeps the oval from staying in the hold-still look after
        // completion.
        binding.faceArea.setFaceHoldStill(false);

        // resetDetection sets awaitingResult, so frames from here on still feed the video but
        // never the detector.
        resetDetection();

        // The preview and footer are hidden and frameContainer shown in their place before the
        // video is finished.
        binding.footerContainer.setVisibility(View.INVISIBLE);
        binding.previewLayout.setVisibility(View.INVISIBLE);
        binding.frameContainer.setVisibility(View.VISIBLE);
        finishVideo();
    }

    /**
     * Observers are released before the client callback runs. completion is cleared afterwards, so
     * a stored callback fires once. finishing makes onResume finish again if the activity comes
     * back.
     */
    protected final void notifyClientAndFinish(CaptureResult result) {
        FaceSdk sdk = FaceSdk.getInstance();
        sdk.logger.debug("Notify client and finish activity");
        // releaseSession removes both theme observers, so no theme update reaches these views
        // while the client callback runs or after.
        releaseSession();

        CaptureCompletion callback = sdk.completion;
        if (callback != null) {
            callback.onCompletion(result);
        }
        sdk.completion = null;
        // The capture-wide state on the FaceSdk singleton is cleared: isDetecting, the log session
        // directory and logging.
        sdk.isDetecting = false;
        sdk.logSessionDir = null;
        sdk.stopLogging();
        // super.finish skips this class's final finish override, so finishing has to be set here
        // by hand.
        super.finish();
        finishing = true;
    }

    /**
     * The core's timeout: detection stops and the video is completed.
     */
    public void onTimeout() {
        resetDetection();
        finishVideo();
    }

    @Override
    public void onCancel() {
        // Cancel takes exactly the timeout path: detection stops and the video is finished.
        onTimeout();
    }

    /**
     * The session starts anew (a camera opened again): frames stop reaching the detector until the
     * next one starts.
     */
    public void onSessionRestart() {
        resetDetection();
    }

    /**
     * The detector could not process a frame or the package, so the session cannot end with a face.
     */
    @Override
    public void onProcessingFailed() {
        // The result carries only a CameraException with SESSION_START_FAILED, with no face data.
        notifyClientAndFinish(new CaptureResultBuilder()
                .withException(new CameraException(SessionError.SESSION_START_FAILED)).build());
    }

    /**
     * Clears busy, so hints and focus follow the detector again after a move animation.
     */
    public void onAnimationFinished() {
        busy = false;
    }

    public boolean shouldSkipCameraPermission() {
        // Returns false here; the method is not final, so a subclass can return another value.
        return false;
    }

    protected void onEncodingFinished(VideoRecorder encoder, String outputPath, int attempt, String videoType, boolean force) {
        // Example: with recording disabled and force false, a first video of type T finds no
        // stored entry and is queued. It would upload directly only if recording were enabled,
        // force were true, or the map's value for T were the string T itself.
        FaceSdk.getInstance().logger.debug("Encoding finished, output file: " + outputPath);
        // Upload goes ahead when recording is enabled, when forced, or when the entry stored for
        // this type equals the type. Otherwise the path is kept in pendingVideos under its type,
        // replacing any earlier path.
        String stored = (String) pendingVideos.get(videoType);
        if (!isVideoRecordingEnabled() && (stored == null || !stored.equals(videoType)) && !force) {
            FaceSdk.getInstance().logger.debug("Put video to queue");
            // Only the latest path per type survives in the queue; an earlier queued file is no
            // longer referenced by the map.
            pendingVideos.put(videoType, outputPath);
            return;
        }
        // The upload uses the caller's attempt number, which setEncodedCallback captured, not the
        // current videoAttempt field.
        sendLivenessVideo(encoder, outputPath, videoType, attempt);
    }

    @Override
    public final void finish() {
        // Being final, this override cannot be skipped by subclasses, so every finish through it
        // marks finishing for onResume.
        super.finish();
        finishing = true;
    }

    @Override
    public void onSwitchCamera() {
        FaceSdk.getInstance().logger.debug("Click on swap button in parent activity");

        // The UI toggle is reset first, then setLightOn(false) turns off whichever light the
        // current camera uses, torch or screen.
        uiFragment.onLightChanged(false);
        setLightOn(false);
        // Cameras cycle downward with wrap-around: with three cameras, id 0 moves to 2, then 1,
        // then 0. The light is switched off before the switch.
        cameraId--;
        if (cameraId < 0) {
            cameraId = cameraCount - 1;
        }
        // Detection pauses across the switch; frames from the new camera go only to the video path
        // while awaitingResult is set.
        awaitingResult = true;
        camera.switchCamera(cameraId);

        FaceSdk sdk = FaceSdk.getInstance();
        // The id is copied before notifying, so the listener gets the same value that was passed
        // to switchCamera.
        int checkedCameraId = cameraId;
        sdk.logger.debug("Notify client with change camera id=" + checkedCameraId);
        // livenessListener takes precedence; captureCallback is notified only when it is unset.
        CameraSwitchListener listener = sdk.livenessListener;
        if (listener == null) {
            listener = sdk.captureCallback;
        }
        if (listener != null) {
            listener.onCameraSwitched(checkedCameraId);
        }
    }

    protected void sendLivenessVideo(VideoRecorder encoder, String path, String type, int attempt) {
        FaceSdk.getInstance().logger.debug("Send liveness video");
        // The path is the one the encoder reported, so the file is checked on disk before any
        // upload.
        File videoFile = new File(path);
        // A missing file ends the call without uploading or reporting anything.
        if (!videoFile.exists()) {
            return;
        }
        // The token comes from the subclass on every upload and is not cached here.
        String authToken = getAuthToken();
        // The state the video ended in (0 default, 1 aborted, 2 timeout, 3 inactive) and the v2
        // flag, the recorder's liveness flag
        videoUploader.uploadLivenessVideoAsync(videoFile, videoStatus, isVideoRecordingEnabled(), type, authToken, attempt);
    }

    public final void onFaceMessage(FeedbackMessage state, float progress, int currentSector, RectF faceRect, ProcessingStage stage) {
        FaceSdk sdk = FaceSdk.getInstance();
        // While a move animation runs (busy), hints, focus and lastMessage stay frozen. Only the
        // progress and sector at the end of this method keep updating.
        if (!busy) {
            // When the message changes away from low brightness or occlusion, the view that
            // message had shown is hidden.
            if (lastMessage != state) {
                if (lastMessage == FeedbackMessage.eFL_Message_lowBrightness) {
                    binding.faceArea.hideMoveHint();

                } else if (lastMessage == FeedbackMessage.eFL_Message_RemoveOcclusion) {
                    binding.faceArea.hideHelperView();
                }
            }

            // Leaving any guidance message reports PROGRESS first, so the stage set in the switch
            // below always follows it.
            if (lastMessage != state &&
                    (lastMessage == FeedbackMessage.eFL_Message_FitFaceIntoOval ||
                    lastMessage == FeedbackMessage.eFL_Message_FollowTheArrow ||
                    lastMessage == FeedbackMessage.eFL_Message_MoveAway ||
                    lastMessage == FeedbackMessage.eFL_Message_MoveCloser ||
                    lastMessage == FeedbackMessage.eFL_Message_lowBrightness ||
                    lastMessage == FeedbackMessage.eFL_Message_RemoveOcclusion)) {
                setProcessingStage(SessionEventType.PROGRESS);
            }

            // Defaults for every message: no highlight, empty hint and sector 0; the switch below
            // fills them per message.
            boolean highlightSector = false;
            String hint = "";
            int sector = 0;
            // Cases follow the ordinals of FeedbackMessage
            switch (state.ordinal()) {
                // Fit-face: the FIT_FACE stage fires once per change into this message, while the
                // hint text is loaded again on each call.
                case 1:
                    if (lastMessage != state) {
                        setProcessingStage(SessionEventType.FIT_FACE);
                    }
                    hint = sdk.loadString(this, stringResolver, StringIds.fitFaceHint);
                    break;
                // Messages 2, 5, 6 and 10 to 13 only set hint text; they fire no stage event of
                // their own beyond the PROGRESS above.
                case 2:
                    hint = sdk.loadString(this, stringResolver, StringIds.sectorHint);
                    break;
                case 3:
                    if (lastMessage != state) {
                        setProcessingStage(SessionEventType.MOVE_CLOSER);
                    }
                    hint = sdk.loadString(this, stringResolver, StringIds.moveCloserHint);
                    break;
                case 4:
                    if (lastMessage != state) {
                        setProcessingStage(SessionEventType.MOVE_AWAY);
                    }
                    hint = sdk.loadString(this, stringResolver, StringIds.moveAwayHint);
                    break;
                case 5:
                    hint = sdk.loadString(this, stringResolver, StringIds.holdStillHint);
                    break;
                case 6:
                    hint = sdk.loadString(this, stringResolver, StringIds.notPassedHint);
                    break;
                case 7:
                    if (lastMessage != state) {
                        setProcessingStage(SessionEventType.TURN_HEAD);
                    }
                    hint = sdk.loadString(this, stringResolver, StringIds.turnHeadHint);
                    // The turn hint uses the stored turnSector, and the case 7 branch below shows
                    // that same sector without highlighting.
                    sector = turnSector;
                    break;
                case 8:
                    if (lastMessage != state) {
                        setProcessingStage(SessionEventType.LOW_BRIGHTNESS);
                    }
                    hint = sdk.loadString(this, stringResolver, StringIds.lowBrightnessHint);
                    break;
                case 9:
                    if (lastMessage != state) {
                        setProcessingStage(SessionEventType.REMOVE_OCCLUSION);
                    }
                    hint = sdk.loadString(this, stringResolver, StringIds.removeOcclusionHint);
                    break;
                case 10:
                    hint = sdk.loadString(this, stringResolver, StringIds.incorrectPositionHint);
                    break;
                case 11:
                    hint = sdk.loadString(this, stringResolver, StringIds.incorrectHeadPositionHint);
                    break;
                case 12:
                    hint = sdk.loadString(this, stringResolver, StringIds.incorrectExpressionHint);
                    break;
                case 13:
                    hint = sdk.loadString(this, stringResolver, StringIds.incorrectStartPositionHint);
                    break;
                case 14:
                    // This message has no localized text, so the hint is the message's numeric
                    // code.
                    hint = String.valueOf(state.code);
                    break;
                default:
                    break;
            }

            // Animation and oval handling run only while the subclass reports detection as active;
            // hint, focus and lastMessage still update otherwise.
            if (isDetectionActive()) {
                switch (state.ordinal()) {
                    case 1:
                        // The return value of startMoveAnimation becomes busy, which blocks the
                        // hint handling above until it is cleared.
                        if (faceRect != null && stage == ProcessingStage.eFL_ProcessingStage_Normal) {
                            busy = binding.faceArea.startMoveAnimation(faceRect, state, new AnimationEndListener(BaseCaptureActivity.this));
                        }
                        break;
                    case 2:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        // These messages highlight the detector's current sector with the oval
                        // locked, and that sector also replaces the one chosen above.
                        highlightSector = true;
                        sector = currentSector;
                        binding.faceArea.lockOval();
                        binding.animationView.showSector(sector, highlightSector);
                        break;
                    case 3:
                    case 4:
                        // Move-closer and move-away start the same move animation as fit-face, and
                        // only in the normal stage.
                        if (stage == ProcessingStage.eFL_ProcessingStage_Normal) {
                            busy = binding.faceArea.startMoveAnimation(faceRect, state, new AnimationEndListener(BaseCaptureActivity.this));
                        }
                        break;
                    case 7:
                        binding.faceArea.lockOval();
                        binding.animationView.showSector(sector, highlightSector);
                        break;
                    case 8:
                        // Low brightness swaps the sector animation for the move hint view;
                        // occlusion below does the same with the helper view.
                        binding.animationView.stop();
                        binding.faceArea.showMoveHint();
                        break;
                    case 9:
                        binding.animationView.stop();
                        binding.faceArea.showHelperView();
                        break;
                    // Any other message, HoldStill included, releases the oval and restarts the
                    // sector animation.
                    default: {
                        if (state == FeedbackMessage.eFL_Message_HoldStill) {
                            binding.faceArea.holdFaceStill();
                        } else {
                            binding.faceArea.stopEaseAnimation();
                        }

                        binding.faceArea.unlockOval();
                        binding.animationView.start();
                    }
                    break;
                }
            }

            if (faceRect != null) {
                // Frame-to-view scale. In rotationMode 0 the frame width runs along the view
                // height. Example: a 1280x720 frame in a 1080x1920 parent gives scaleH = 1920/1280
                // = 1.5 and scaleW = 1080/720 = 1.5.
                float scaleH = (float) camera.getPreviewParentHeight() / (rotationMode == 0 ? camera.getVideoWidth() : camera.getVideoHeight());
                float scaleW = (float) camera.getPreviewParentWidth() / (rotationMode == 0 ? camera.getVideoHeight() : camera.getVideoWidth());

                // focusSize is the half size and focusCenter the centre of the face, each
                // truncated to whole pixels in frame coordinates.
                Point focusSize = new Point();
                focusSize.x = (int) faceRect.width() / 2;
                focusSize.y = (int) faceRect.height() / 2;

                Point focusCenter = new Point();
                focusCenter.x = (int) faceRect.centerX();
                focusCenter.y = (int) faceRect.centerY();

                View faceArea = binding.faceArea;
                int width = camera.getPreviewParentWidth();
                int height = camera.getPreviewParentHeight();

                // Half of the extra width and height the face area has over the preview parent.
                // This centres the mapped rectangle inside the face area, and both values are zero
                // when the sizes match.
                float offsetX = (faceArea.getWidth() - width) / 2f;
                float offsetY = (faceArea.getHeight() - height) / 2f;

                // Corners are scaled into view space and shifted by the centring offsets. Example
                // with scale 1.5 and zero offsets: a face from (100, 200) to (300, 500) has half
                // size (100, 150) and centre (200, 350), and maps to (150, 300) to (450, 750).
                RectF faceRectMapped = new RectF(
                        (focusCenter.x - focusSize.x) * scaleW + offsetX,
                        (focusCenter.y - focusSize.y) * scaleH + offsetY,
                        (focusCenter.x + focusSize.x) * scaleW + offsetX,
                        (focusCenter.y + focusSize.y) * scaleH + offsetY);

                // A zero-width or zero-height rectangle is skipped, so focus is never requested
                // for an empty area.
                if (faceRectMapped.width() != 0 && faceRectMapped.height() != 0) {
                    // The front preview is mirrored, so the rectangle is reflected across the face
                    // area width. Example: left 100 and right 300 in a 1080-wide view become 780
                    // and 980.
                    if (camera.isFrontCamera()) {
                        float temp = faceRectMapped.left;
                        faceRectMapped.left = binding.faceArea.getWidth() - faceRectMapped.right;
                        faceRectMapped.right = binding.faceArea.getWidth() - temp;
                    }

                    // The integer centre of the mapped rectangle, taken after any mirroring so it
                    // matches what the user sees.
                    Point position = new Point(
                            (int) faceRectMapped.centerX(),
                            (int) faceRectMapped.centerY());

                    // The centre is in view coordinates and goes through the facing and preview
                    // size before it reaches setFocusPoint.
                    Point point = CameraUtils.mapPointToSensor(
                            position,
                            camera.getSensorOrientation(),
                            camera.getPreviewParentWidth(),
                            camera.getPreviewParentHeight());

                    // The focus request uses the sensor-mapped point, not the view point.
                    camera.setFocusPoint(point);
                }
            }
            // lastMessage changes only here, after every comparison above has used the previous
            // value.
            lastMessage = state;
            // The hint is set even when empty, which clears the text for messages that have no
            // case above.
            uiFragment.setHint(hint);
        }
        // Progress and sector update on every call, including while a move animation holds busy.
        binding.faceArea.setProgress(progress);
        binding.faceArea.setCurrSector(currentSector);
    }

    /**
     * Observes the primary customization with this activity as lifecycle owner, so LiveData stops
     * delivering once the activity is destroyed; nothing is observed when the LiveData is null.
     */
    private void observeCustomization() {
        LiveData<JSONObject> liveData = FaceSdk.getInstance().getAppSettings().getPrimary();
        if (!(null == liveData)) {
            liveData.observe(this, customization -> applyCustomization(customization));
        }
    }

    protected void releaseSession() {
        // uiFragment is null when onCreate returned early on a permission or camera error, hence
        // the check.
        if (uiFragment != null) {
            uiFragment.unobserveTheme();
        }
        // Removes the same themeObserver instance that onRecordingChanged registered on the cached
        // settings.
        FaceSdk.getInstance().getAppSettings().getCached().removeObserver(themeObserver);
    }

    /**
     * Sends the session config to the core and then lays out the ovals it returns. Returns true
     * only when the response parses and holds exactly two ovals. Any other outcome, including an
     * unavailable core, leaves the layout untouched and returns false.
     */
    protected boolean startNewSession() {
        ArrayList<PointPair> ovalAreas = null;
        OvalAreas areas = null;
        // Clearing lastMessage makes the first message of the new session count as a change, so
        // its stage event fires.
        lastMessage = null;
        setProcessingStage(SessionEventType.NEW_SESSION);
        FaceSdk.getInstance().logger.debug("Called start new session");
        DetectionParams detectionParams = buildDetectionParams();
        FaceDetector detector = sessionController;
        int scenarioId = getScenarioId();

        // The core expects the rotation angle in the range (-180, 180]
        int rotation = detectionParams.rotation;
        // buildDetectionParams yields 0..359 unless a configured limit is used, so 270 becomes -90
        // and 180 stays as it is. The -270 and -180 cases only arise from a negative limit.
        // Example: a front camera facing 270 at display rotation 0 gives 270, which is sent as
        // -90.
        if (rotation == -270) {
            rotation = 90;
        } else if (rotation == 270) {
            rotation = -90;
        } else if (rotation == -180) {
            rotation = 180;
        }
        detectionParams.rotationAngle = rotation;

        ResponseStatus status = detector.status;
        LivenessResponse settings = detector.livenessStartModel;
        DetectorResponse response;
        // With the engine unavailable no request is built; response stays null, the status still
        // records it, and the method returns false.
        if (LicenseManager.isEngineUnavailable()) {
            response = null;
        } else {
            // An empty object is the base when no stored start settings exist.
            JSONObject request = new JSONObject();
            try {
                // The settings JSON, when present, is the base. Its config and metadata objects
                // are created if absent, and the keys below overwrite existing ones.
                if (settings != null) {
                    request = new JSONObject(settings.rawJson);
                }
                JSONObject config = request.optJSONObject("config");
                if (config == null) {
                    config = new JSONObject();
                    request.put("config", config);
                }
                // Scenario name, frame size, field of view, focal length and rotation come from
                // the subclass and buildDetectionParams; numChannels 3 and debugOutput true are
                // fixed.
                config.put("scenario", ScenarioNames.getName(scenarioId));
                config.put("frameWidth", detectionParams.frameWidth);
                config.put("frameHeight", detectionParams.frameHeight);
                config.put("fov", detectionParams.fov);
                config.put("focalLength", detectionParams.focalLength);
                config.put("numChannels", 3);
                config.put("rotationAngle", detectionParams.rotationAngle);
                config.put("debugOutput", true);
                // Optional values are written only when the subclass returns non-null; otherwise
                // the key stays as the settings JSON had it, or stays absent.
                Integer minBrightness = detectionParams.minBrightness;
                if (minBrightness != null) {
                    config.put("minBrightness", minBrightness);
                }
                Float minHoldStillFraction = detectionParams.minHoldStillFraction;
                if (minHoldStillFraction != null) {
                    config.put("minHoldStillFraction", minHoldStillFraction);
                }
                Integer messageQueueSize = detectionParams.messageQueueSize;
                if (messageQueueSize != null) {
                    config.put("messageQueueSize", messageQueueSize);
                }
                Float holdStillTimeout = detectionParams.holdStillTimeout;
                if (holdStillTimeout != null) {
                    // Converts seconds to whole milliseconds, truncating: 1.5 gives 1500 and
                    // 0.0004 gives 0.
                    config.put("holdStillNormalTimeoutMs", (int) (holdStillTimeout.floatValue() * 1000.0F));
                }
                Float normalTimeout = detectionParams.normalTimeout;
                if (normalTimeout != null) {
                    // Same seconds-to-milliseconds truncation as above: 2.25 gives 2250.
                    config.put("normalTimeoutMs", (int) (normalTimeout.floatValue() * 1000.0F));
                }
                Boolean detectOcclusion = detectionParams.detectOcclusion;
                if (detectOcclusion != null) {
                    config.put("detectOcclusion", detectOcclusion);
                }
                Boolean alwaysShowMessage = detectionParams.alwaysShowMessage;
                if (alwaysShowMessage != null) {
                    config.put("alwaysShowMsg", alwaysShowMessage);
                }
                JSONObject metadata = request.optJSONObject("metadata");
                if (metadata == null) {
                    metadata = new JSONObject();
                    request.put("metadata", metadata);
                }
                // Device model, OS version, SDK version and the debug flag are written into the
                // metadata object.
                DeviceInfo.putMetadata(detectionParams.deviceModel, detectionParams.osVersion, metadata,
                        FaceSdk.getInstance().getVersion(), detectionParams.debugEnabled);
            } catch (JSONException e) {
                // A JSON error is only logged; the request as built up to that point is still
                // sent.
                FaceSdk.getInstance().logger.logException(e);
            }
            String requestJson = request.toString();
            FaceSdk.getInstance().logger.debug("Start new session with: " + requestJson);
            // The engine call returns its response directly, so this method blocks until the core
            // answers.
            response = EngineHolder.getEngine().processCommand(null, 2, null, requestJson);
            FaceSdk.getInstance().logger.debug("Start new session result: " + response);
        }
        // The response, even a null one, is stored and the session is marked unfinished before any
        // parsing.
        status.updateStatus(response);
        status.finished = false;

        // A body that is not JSON breaks out of this block with areas still null, so the method
        // returns false.
        parse:
        {
            if (response == null) {
                FaceSdk.getInstance().logger.error("Empty response object after start new session");
            } else {
                FaceSdk.getInstance().logger.debug("Start new session core response: " + response);
                if (response.response == null) {
                    FaceSdk.getInstance().logger.error("Empty response body after start new session");
                } else if (ResultCodes.codeOf(response.code) != 1) {
                    FaceSdk.getInstance().logger
                            .error("Got failed result to start new session, code: " + response.code + ", response: " + response.response);
                } else {
                    String body = response.response;
                    if (body != null && !body.isEmpty()) {
                        JSONObject result;
                        try {
                            result = new JSONObject(body);
                        } catch (JSONException e) {
                            FaceSdk.getInstance().logger.logException(e);
                            break parse;
                        }
                        // areas exists as soon as the body parses, so the checks below rely on its
                        // item list, not on areas being null.
                        areas = new OvalAreas();
                        JSONArray ovals = result.optJSONArray("ovals");
                        if (ovals == null) {
                            FaceSdk.getInstance().logger.error("empty ovals coordinates array object");
                        } else {
                            ovalAreas = new ArrayList<>();
                            for (int index = 0; index < ovals.length(); index++) {
                                JSONObject ovalJson = ovals.optJSONObject(index);
                                if (ovalJson != null) {
                                    // Each oval keeps its half axes and its centre. Ovals
                                    // without a center object are dropped.
                                    Point axis = new Point(ovalJson.optInt("axisX"), ovalJson.optInt("axisY"));
                                    JSONObject centerJson = ovalJson.optJSONObject("center");
                                    if (centerJson != null) {
                                        Point center = new Point(centerJson.optInt("x"), centerJson.optInt("y"));
                                        PointPair oval = new PointPair();
                                        oval.axis = axis;
                                        oval.center = center;
                                        ovalAreas.add(oval);
                                    }
                                }
                            }
                            // Exactly two ovals are expected. Item 1 sizes the sector animation,
                            // and both ovals feed the vertical shift below.
                            if (ovalAreas.size() != 2) {
                                FaceSdk.getInstance().logger.error("Ovals areas size is incorrect");
                            }
                        }
                        areas.items = ovalAreas;
                        // A missing numSectors gives 0 sectors.
                        areas.count = result.optInt("numSectors");
                        result.optInt("numSteps");
                        List items = areas.items;
                        // A wrong count is only logged here; the layout code below checks the size
                        // again before using the list.
                        if (items == null || items.size() != 2) {
                            FaceSdk.getInstance().logger.error("Oval area didn't receive from Core");
                        }
                    }
                }
            }
        }

        if (areas != null) {
            List items = areas.items;
            if (items != null && items.size() == 2) {
                // Same frame-to-view scale as in onFaceMessage, taken from the current video and
                // preview parent sizes.
                float scaleH = (float) camera.getPreviewParentHeight() / (rotationMode == 0 ? camera.getVideoWidth() : camera.getVideoHeight());
                float scaleW = (float) camera.getPreviewParentWidth() / (rotationMode == 0 ? camera.getVideoHeight() : camera.getVideoWidth());

                // initOvalAreas runs before getOvalRectF, so the UI fragment receives the frame of
                // the ovals just laid out.
                binding.faceArea.initOvalAreas(areas.items, scaleW, scaleH, camera.getPreviewParentWidth(), camera.getPreviewParentHeight());
                binding.faceArea.setStage(ProcessingStage.eFL_ProcessingStage_Normal);

                uiFragment.onFrameChanged(binding.faceArea.getOvalRectF());

                if (areas.items != null && areas.items.size() == 2) {
                    PointPair backgroundOval = areas.items.get(1);
                    // Item 1 sizes the sector animation view and sets its sector count to
                    // numSectors.
                    setupOvalAreas(backgroundOval, areas.count);
                } else {
                    FaceSdk.getInstance().logger.error("Cannot set oval size for empty oval area list");
                }
                // Recomputed with the same formula, so scaleW2 and scaleH2 equal scaleW and scaleH
                // above.
                float scaleH2 = (float) camera.getPreviewParentHeight() / (rotationMode == 0 ? camera.getVideoWidth() : camera.getVideoHeight());
                float scaleW2 = (float) camera.getPreviewParentWidth() / (rotationMode == 0 ? camera.getVideoHeight() : camera.getVideoWidth());

                if (areas.items != null && areas.items.size() == 2) {
                    RectF rect1 = FaceAreaView.ovalToRect(
                            binding.faceArea,
                            areas.items.get(0),
                            scaleW2,
                            scaleH2,
                            camera.getPreviewParentWidth(),
                            camera.getPreviewParentHeight());
                    RectF rect2 = FaceAreaView.ovalToRect(
                            binding.faceArea,
                            areas.items.get(1),
                            scaleW2,
                            scaleH2,
                            camera.getPreviewParentWidth(),
                            camera.getPreviewParentHeight());

                    // The taller oval is centred vertically and then lifted by ovalTopOffset.
                    // Example: a face area 1920 high, a tallest oval of 900 and an offset of 60
                    // give y = 450. The camera layout then moves up 450 and the top container down
                    // 450. A negative y leaves both where they are.
                    float maxHeightOval = Math.max(rect1.height(), rect2.height());
                    float y = (binding.faceArea.getHeight() - maxHeightOval) / 2f;
                    y -= getResources().getDimension(DimenIds.ovalTopOffset);
                    if (!(y < 0)) {
                        // The offset is floored to whole pixels and applied in opposite directions
                        // to the camera layout and the top container.
                        binding.cameraLayout.setY((float) -Math.floor(y));
                        binding.topContainer.setY((float) Math.floor(y));
                    }
                } else {
                    FaceSdk.getInstance().logger.error("Cannot shift camera layout for empty oval area list");
                }

                // Target and current sector counts both start at numSectors.
                binding.faceArea.setTargetNumSectors(areas.count);

                binding.faceArea.setNumSectors(areas.count);
                // Facing in degrees becomes quarter turns: 270 gives 3.
                binding.faceArea.setRotation(camera.getSensorOrientation() / 90);

                if (!isEncoding) {
                    FaceSdk.getInstance().logger.debug("Video encoder is not initialized");
                } else {
                    // A fresh encoder is built only when encoding is already flagged. Its output
                    // goes to FaceVideo under the app files directory.
                    boolean isLiveness = isVideoRecordingEnabled();
                    File outputDir = new File(getFilesDir(), "FaceVideo");
                    // The new encoder replaces videoEncoder; startVideoEncode runs before the
                    // completion callback is attached.
                    videoEncoder = new VideoRecorder(this, isLiveness, outputDir.toString());
                    startVideoEncode();
                    setEncodedCallback();
                }
                // true is returned only on this path, after the layout and any encoder setup are
                // done.
                return true;
            }
        }
        return false;
    }

    /**
     * Must run after videoEncoder is assigned; startNewSession calls it right after building and
     * starting the encoder.
     */
    private void setEncodedCallback() {
        FaceSdk.getInstance().logger.debug("Start encoding video");
        int attempt = videoAttempt;
        String typeVideo = getVideoFileName();
        VideoRecorder encoder = videoEncoder;
        // The attempt and file name are captured now, so the callback reports this session's values
        // even if the fields change later.
        encoder.setEncodedCallback(
                (code, path) -> onVideoEncoded(encoder, attempt, typeVideo, code, path));
    }

    private void onVideoEncoded(VideoRecorder encoder, int attempt, String type, int code, String path) {
        // The encoder's result code plays no part in the decision, and force is false, so the
        // queueing rules of onEncodingFinished apply.
        onEncodingFinished(encoder, path, attempt, type, false);
    }

    private void setupOvalAreas(PointPair ovalArea, int sectors) {
        ViewGroup.LayoutParams layoutParams = binding.animationView.getLayoutParams();

        // Same frame-to-view scale as elsewhere, so the animation view lines up with the mapped
        // ovals.
        float scaleW = (float) camera.getPreviewParentWidth() / (rotationMode == 0 ? camera.getVideoHeight() : camera.getVideoWidth());
        float scaleH = (float) camera.getPreviewParentHeight() / (rotationMode == 0 ? camera.getVideoWidth() : camera.getVideoHeight());

        // axis holds the half axes, so the view spans twice that. Example: axis (200, 300) at
        // scale 1.5 gives 600 x 900 px.
        layoutParams.height = (int) (ovalArea.axis.y * 2 * scaleH);
        layoutParams.width = (int) (ovalArea.axis.x * 2 * scaleW);

        binding.animationView.setLayoutParams(layoutParams);
        // The sector count set here is numSectors from the core response.
        binding.animationView.setNumSectors(sectors);
    }

    private void applyTheme(final ThemeStyle theme) {
        // Called through themeObserver for each cached theme value while the observer is
        // registered.
        binding.faceArea.applyColorScheme(theme);
    }

    private void applyCustomization(final JSONObject jsonObject) {
        // A null customization clears both containers.
        if (jsonObject != null) {
            // Buttons created from the JSON report clicks through customizationCallback.
            CustomizationApplier.apply(binding.bottomContainer, binding.topContainer, jsonObject, customizationCallback);
        } else {
            binding.bottomContainer.removeAllViews();
            binding.topContainer.removeAllViews();
        }
    }

    @Override
    public void onRecordingChanged(boolean recording) {
        // false means the camera failed to open. The client gets a CAMERA_NO_PERMISSION error and
        // the activity finishes, but the rest of this method still runs.
        if (!recording) {
            finishWithError(CameraError.CAMERA_NO_PERMISSION);
            FaceSdk.getInstance().logger.error("Cannot successfully open camera");
            sessionController.status.closed = true;
            uiFragment.setHint(FaceSdk.getInstance()
                    .loadString(this, stringResolver, StringIds.cameraErrorHint));
        }
        // The open camera's id replaces cameraId, so a later switch counts down from the camera
        // that is actually running.
        cameraId = camera.getCameraId();
        // The id is also stored as text in the static DeviceInfo.cameraIdText.
        DeviceInfo.cameraIdText = String.valueOf(camera.getCameraId());
        // A back camera that is not in busy state hides the light button. In every other case the
        // final visibility follows isOffline, which replaces the INVISIBLE set for a mirrored
        // front preview.
        if ((camera.getCameraPosition() == CameraControl.BACK) && !camera.isFlashAvailable()) {
            uiFragment.setLightVisibility(View.GONE);
        } else {
            if (camera.getCameraPosition() == CameraControl.FRONT) {
                // For a front camera the UI light toggle is shown in its on state.
                uiFragment.onLightChanged(true);
                if (isPreviewMirrored()) {
                    uiFragment.setLightVisibility(View.INVISIBLE);
                }
            }
            uiFragment.setLightVisibility(configuration.isOffline() ? View.VISIBLE : View.INVISIBLE);
        }
        // Close and switch buttons follow isVerbose and isEnabled of the configuration, whatever
        // the camera outcome.
        uiFragment.setCloseVisibility(configuration.isVerbose() ? View.VISIBLE : View.INVISIBLE);
        uiFragment.setSwitchVisibility(configuration.isEnabled() ? View.VISIBLE : View.INVISIBLE);

        // Registered with this activity as lifecycle owner; releaseSession removes it earlier when
        // the client is notified.
        FaceSdk.getInstance().getAppSettings().getCached().observe(this, themeObserver);
    }

    @Override
    public final void onLightToggled(boolean lightOn) {
        // UI toggle path; onSwitchCamera calls setLightOn directly with false instead.
        setLightOn(lightOn);
    }

    private void setLightOn(boolean lightOn) {
        // For a back camera in busy state, the light request goes to the camera. Otherwise the
        // light is done on screen: the flag, brightness, face area and overlay colour change
        // together.
        if (camera.isFlashAvailable() && (camera.getCameraPosition() != CameraControl.FRONT)) {
            camera.setTorchEnabled(lightOn);
        } else {
            this.lightOn = lightOn;
            // The brightness passed is the value captured in onResume, for both on and off.
            uiFragment.setBrightness(screenBrightness);
            binding.faceArea.setLightState(lightOn);
            // The overlay takes the colour the face area reports after its light state changed, so
            // this call must follow setLightState.
            binding.overlayRoot.setBackgroundColor(binding.faceArea.getOverlayColor());
        }
    }

    @Override
    public boolean isLightOn() {
        // Video mode counts as light on regardless of the flag.
        return lightOn || camera.isTorchOn();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back behaviour does not run;
        // FaceSdk.finishCapture is told first, then the session closes and the video finishes as
        // in onBack.
        FaceSdk.getInstance().finishCapture(this);
        if (sessionController != null) {
            sessionController.status.closed = true;
        }
        videoStatus = 1;
        finishVideo();
    }

    @Override
    public final void onFrame(byte[] data) {
        int orientation = getDisplayRotation();
        // Only a 180-degree flip is handled here. It keeps the configuration orientation, so the
        // system does not recreate the activity, yet the frames are now upside down. The camera is
        // reopened, the activity is restarted and this frame is dropped.
        if (Math.abs(lastOrientation - orientation) == 180) {
            FaceSdk.getInstance().logger.debug("recreate activity after rotate");
            camera.switchCamera(camera.getCameraId());
            restartActivity();
            lastOrientation = orientation;
            return;
        }
        // Every frame that passes the rotation check goes to the video path first, whether or not
        // it reaches the detector.
        onVideoFrame(data);

        // While a result is pending, frames still reach the video path but never the detector.
        // Only the first five skipped frames are logged; skippedFrames resets once frames flow
        // again.
        if (awaitingResult) {
            // skippedFrames counts 0 to 4 on the first five dropped frames, which are logged;
            // later frames only raise the counter and reach nothing else.
            if (skippedFrames++ < 5) {
                FaceSdk.getInstance().logger.debug("onFrame: Preview frame when completed already, ignoring");
                return;
            }
        } else {
            skippedFrames = 0;
            // responseStatus.closed set to true marks the session as stopped, which onBack,
            // onBackPressed, onDestroy and onRecordingChanged rely on. After that no frame is
            // submitted.
            if (!sessionController.status.closed && camera.wrapBuffer(data) != null) {
                FaceSdk.getInstance().logger.debug("onFrame: put frame to Face Detector Module");
                getApplicationContext();
                // The detector gets its own copy of the frame, so it never shares the array passed
                // into this callback.
                ByteBuffer buffer = camera.wrapBuffer(Arrays.copyOf(data, data.length));
                String cameraState = getDebugJson();
                // Metadata combines the camera exposure JSON from getDebugJson with the subclass's
                // device orientation JSON.
                sessionController.detectFace(buffer, getMetaData(cameraState, getDeviceOrientationJson()));
            }
        }
    }

    /**
     * Maps Surface constants to degrees; any unknown value counts as 0.
     */
    private int getDisplayRotation() {
        // Window display rotation as a Surface constant, converted to degrees below.
        int deviceRotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (deviceRotation) {
            case Surface.ROTATION_90:
                deviceRotation = 90;
                break;
            case Surface.ROTATION_180:
                deviceRotation = 180;
                break;
            case Surface.ROTATION_270:
                deviceRotation = 270;
                break;
            default:
                deviceRotation = 0;
        }

        return deviceRotation;
    }

    /**
     * Any JSONException yields null, and getMetaData then leaves out cameraState.
     */
    private String getDebugJson() {
        // Exposure readings may be null; Android's JSONObject.put with a null value leaves the key
        // out, and a NaN or infinite number makes put throw.
        Float exposureTime = camera.getExposureTime();
        Integer iso = camera.getIso();
        Float aperture = camera.getAperture();
        Integer exposureCompensation = camera.getExposureCompensation();
        int exposureTarget = targetExposure;
        final JSONObject debugData = new JSONObject();

        try {
            debugData.put("ExposureTime", exposureTime);
            debugData.put("ISO", iso);
            // Brightness is derived by CameraUtils from exposure time, ISO and aperture at the
            // moment the frame arrives.
            debugData.put("BrightnessValue", CameraUtils.calculateBrightnessValue(exposureTime, iso, aperture));
            debugData.put("ExposureCompensation", exposureCompensation);
            debugData.put("targetExposure", exposureTarget);

            return debugData.toString();
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.logException(e);
            return null;
        }
    }

    /**
     * Both inputs are JSON text and are parsed back so they nest as objects; null inputs are left
     * out. A malformed input is logged, and the keys added before it are kept.
     */
    private String getMetaData(String cameraState, String deviceOrientation) {
        final JSONObject metadata = new JSONObject();
        try {
            if (null != cameraState) {
                metadata.put("cameraState", new JSONObject(cameraState));
            }

            if (null != deviceOrientation) {
                metadata.put("deviceOrientation", new JSONObject(deviceOrientation));
            }
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.logException(e);
        }

        return metadata.toString();
    }

    // Finds a required child view and fails with the view's resource name when it is missing.
    private static View requireView(View parent, int id) {
        View view = ViewFinder.findChildViewById(parent, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FaceSdk sdk = FaceSdk.getInstance();
        sdk.logger.debug("onCreate in parent activity");
        // super.onCreate runs after the log line but before any view or fragment work.
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        Intent intent = getIntent();
        if (intent != null) {
            // configuration is null when the intent lacks the extra, yet the UI fragment choice
            // later in this method dereferences it.
            configuration = intent.getParcelableExtra("configuration");
        }

        int orientation = getDisplayRotation();
        FaceSdk.getInstance().logger.debug("orientation " + orientation);

        // rotationMode 1 and 2 mark the two landscape rotations. Rotations 0 and 180 both give 0,
        // which the scale code treats as frame width along the view height.
        if (orientation == 270) {
            rotationMode = 1;
        } else if (orientation == 90) {
            rotationMode = 2;
        } else {
            rotationMode = 0;
        }

        // Seeds the 180-degree flip check that onFrame performs on each frame.
        lastOrientation = orientation;

        // Tablets rotate freely regardless of the configured orientations.
        if (DeviceChecker.isTablet(this)) {
            rotationUnlocked = true;
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            if (configuration != null && configuration.getEntries() != null) {
                boolean landscapeEnabled = Arrays.asList(configuration.getEntries()).contains(Orientation.LANDSCAPE);
                boolean portraitEnabled = Arrays.asList(configuration.getEntries()).contains(Orientation.PORTRAIT);

                // Both orientations enabled: rotation stays free here and is locked later by
                // onDetectionCompleted.
                if (portraitEnabled && landscapeEnabled) { //портрет и ландшафт
                    rotationUnlocked = true;
                    //noinspection ResourceType
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else if (portraitEnabled) { //только портрет
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (landscapeEnabled) { //только ландшафт
                    // In landscape-only mode, the reverse variant is kept when the display is
                    // already at 270.
                    if (orientation == 270) {
                        //reverse landscape
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        //forward landscape
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    // Entries exist but hold neither orientation: portrait is used.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                // No configuration or no entries: portrait is used.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Inflated without a parent; the root itself is cast to ConstraintLayout and passed twice
        // to the binding, as root and as overlayRoot.
        View root = getLayoutInflater().inflate(LayoutIds.captureActivity, null, false);
        AnimationSurfaceView animationView = (AnimationSurfaceView) requireView(root, ViewIds.animationView);
        ConstraintLayout cameraLayout = (ConstraintLayout) requireView(root, ViewIds.cameraLayout);
        FrameLayout previewLayout = (FrameLayout) requireView(root, ViewIds.previewLayout);
        ConstraintLayout overlayRoot = (ConstraintLayout) root;
        ImageView hintIcon = (ImageView) requireView(root, ViewIds.hintIcon);
        // Some views are looked up only so that a missing one fails here; their results are not
        // kept.
        requireView(root, ViewIds.captionText);
        FaceAreaView faceArea = (FaceAreaView) requireView(root, ViewIds.faceArea);
        View hintPanelRoot = requireView(root, ViewIds.hintPanel);
        ImageView firstIcon = (ImageView) requireView(hintPanelRoot, ViewIds.firstIcon);
        TextView text1 = (TextView) requireView(hintPanelRoot, ViewIds.text1);
        ImageView secondIcon = (ImageView) requireView(hintPanelRoot, ViewIds.secondIcon);
        TextView text2 = (TextView) requireView(hintPanelRoot, ViewIds.text2);
        requireView(hintPanelRoot, ViewIds.startGuideline);
        ImageButton closeButton = (ImageButton) requireView(hintPanelRoot, ViewIds.closeButton);
        requireView(hintPanelRoot, ViewIds.tipsLayout);
        TextView text3 = (TextView) requireView(hintPanelRoot, ViewIds.text3);
        TextView text4 = (TextView) requireView(hintPanelRoot, ViewIds.text4);
        ImageView image = (ImageView) requireView(hintPanelRoot, ViewIds.image);
        TextView text5 = (TextView) requireView(hintPanelRoot, ViewIds.text5);
        ScrollView scrollView = (ScrollView) requireView(hintPanelRoot, ViewIds.scrollView);
        requireView(hintPanelRoot, ViewIds.contentLayout);
        requireView(hintPanelRoot, ViewIds.buttonLayout);
        Button actionButton = (Button) requireView(hintPanelRoot, ViewIds.actionButton);
        requireView(hintPanelRoot, ViewIds.endGuideline);
        requireView(hintPanelRoot, ViewIds.textLayout);
        HintPanelBinding hintPanel = new HintPanelBinding((ConstraintLayout) hintPanelRoot, firstIcon, text1,
                secondIcon, text2, closeButton, text3, text4, image, text5, scrollView, actionButton);
        FrameLayout frameContainer = (FrameLayout) requireView(root, ViewIds.frameContainer);
        ConstraintLayout topContainer = (ConstraintLayout) requireView(root, ViewIds.topContainer);
        ConstraintLayout bottomContainer = (ConstraintLayout) requireView(root, ViewIds.bottomContainer);
        FrameLayout footerContainer = (FrameLayout) requireView(root, ViewIds.footerContainer);
        binding = new LivenessBinding(overlayRoot, animationView, cameraLayout, previewLayout, overlayRoot,
                hintIcon, faceArea, hintPanel, frameContainer, topContainer, bottomContainer, footerContainer,
                new LivenessBinding.Onboarding(requireView(root, ViewIds.onboarding)));
        // Must exist before any encoding finishes, since onEncodingFinished reads it without a
        // check.
        pendingVideos = new HashMap();

        // setForceDarkAllowed exists only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().getDecorView().getRootView().setForceDarkAllowed(false);
        }

        // The content view is set before the fragments are added to its containers.
        setContentView(binding.root);

        if (intent != null) {
            if (configuration != null) {
                // The configured priority seeds cameraId before the camera selection below.
                cameraId = configuration.getPriority();
                if (!configuration.isEnabledByDefault()) {
                    binding.hintIcon.setVisibility(View.GONE);
                }
            }

            // A missing extra defaults to true, so only an explicit false ends the activity here.
            boolean hasPermission = intent.getBooleanExtra("PermissionGranted", true);
            if (!hasPermission) {
                finishWithError(CameraError.CAMERA_NO_PERMISSION);
                return;
            }

            // Same default-true rule as the permission extra: only an explicit false ends the
            // activity.
            boolean hasAnyCamera = intent.getBooleanExtra("AnyCameraAvailable", true);
            if (!hasAnyCamera) {
                finishWithError(CameraError.CAMERA_NOT_AVAILABLE);
                return;
            }
        }

        binding.faceArea.setBackgroundOverlayTransparent(false);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Fragments are looked up by tag first. Existing ones are reused, and the camera selection
        // below then does not run.
        camera = (Camera2Fragment) fragmentManager.findFragmentByTag("cameraFragmentTag");
        uiFragment = (CameraUiFragment) fragmentManager.findFragmentByTag("uiTag");

        if (camera == null) {
            camera = new Camera2Fragment();

            // Prefer the configured camera id, else the first front-facing camera
            int requestedId = cameraId;
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            // selectedId stays -1 when there is no front camera and no valid configured id. A
            // configured id in [0, camera count) wins over the front camera. A lookup error,
            // including a non-numeric id, skips the rest, including the configured id.
            int selectedId = -1;
            try {
                // Example: ids 0 and 1 with camera 1 front-facing give 1 for a priority of 5,
                // which is out of range, and 0 for a priority of 0.
                int cameraTotal = cameraManager.getCameraIdList().length;
                for (String id : cameraManager.getCameraIdList()) {
                    Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                        selectedId = Integer.parseInt(id);
                        break;
                    }
                }
                if (requestedId >= 0 && requestedId < cameraTotal) {
                    selectedId = requestedId;
                }
            } catch (Exception e) {
                // lookup failures keep the id found so far
            }
            // -1 is passed on as the fragment's cameraID argument when nothing was selected.
            cameraId = selectedId;

            Bundle bundle = new Bundle();
            bundle.putInt("cameraID", cameraId);
            camera.setArguments(bundle);

            // commit only schedules the transaction, so the fragment is attached after this method
            // returns.
            fragmentManager.beginTransaction().add(ViewIds.previewLayout, camera, "cameraFragmentTag").commit();
        }
        // Asked of the fragment even when it was just created and not yet attached.
        cameraCount = camera.getCameraCount(this);

        if (uiFragment == null) {
            // A custom UI fragment needs a public no-argument constructor. On failure the error is
            // logged and CameraFragment is used instead.
            if (configuration.getTargetClass() != null) {
                Class<? extends CameraUiFragment> uiFragmentClass = configuration.getTargetClass();
                try {
                    Constructor<? extends CameraUiFragment> constructor = uiFragmentClass.getConstructor();
                    uiFragment = constructor.newInstance();
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException
                        | InvocationTargetException e) {
                    sdk.logger.logException(e);
                }
            }
            if (uiFragment == null) {
                uiFragment = new CameraFragment();
            }

            fragmentManager.beginTransaction().add(ViewIds.footerContainer, uiFragment, "uiTag").commit();
        }

        getApplicationContext();
        // The detector gets the scenario and the subclass's frame processor; its status object is
        // what the rest of this class closes.
        sessionController = new FaceDetector(
                getScenarioId(),
                createFrameProcessor());

        // Flash is enabled on the fragment, video is 1280x720, and the preview size type is 3 from
        // API 26 and 4 below.
        camera.setFlashEnabled(true);
        camera.setVideoSize(1280, 720);
        camera.setPreviewSizeType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 3 : 4);

        // A cleared reference leaves stringResolver unchanged for the lookups below.
        Reference<StringResolver> stringResolverRef = FaceSdk.getInstance().getWeakRef();
        if (stringResolverRef != null) {
            stringResolver = stringResolverRef.get();
        }

        // Hint panel texts are loaded through stringResolver, which stays null when FaceSdk holds
        // no reference.
        binding.hintPanel.text4.setText(sdk.loadString(this, stringResolver, StringIds.hintPanelText4));
        binding.hintPanel.text3.setText(sdk.loadString(this, stringResolver, StringIds.hintPanelText3));
        binding.hintPanel.text5.setText(sdk.loadString(this, stringResolver, StringIds.hintPanelText5));
        binding.hintPanel.text1.setText(sdk.loadString(this, stringResolver, StringIds.hintPanelText1));
        binding.hintPanel.text2.setText(sdk.loadString(this, stringResolver, StringIds.hintPanelText2));
        binding.hintPanel.actionButton.setText(sdk.loadString(this, stringResolver, StringIds.hintPanelAction));

        // The animation surface is placed above the window, so the sectors draw over the camera
        // preview.
        binding.animationView.setZOrderOnTop(true);

        // An intent's serviceUrl extra replaces sdk.serviceUrl. The fixed URL is the last fallback.
        String serviceUrl = sdk.serviceUrl;
        if (intent != null && intent.hasExtra("serviceUrl")) {
            serviceUrl = intent.getStringExtra("serviceUrl");
        }

        if (serviceUrl == null) {
            serviceUrl = "https://faceapi.example";
        }

        ServiceConfig config = new ServiceConfig(serviceUrl);

        Reference<FaceListener> listenerRef = sdk.listenerRef;
        if (listenerRef != null) {
            // Both listeners come from weak references; a cleared reference sets the field to
            // null.
            config.interceptor = listenerRef.get();
        }

        Reference<ResultListener> resultListenerRef = sdk.eventListenerRef;
        if (resultListenerRef != null) {
            config.resultListener = resultListenerRef.get();
        }

        videoUploader = new LivenessVideoUploader(config);

        // Customization is observed last, after the binding and fragments exist.
        observeCustomization();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts to mainHandler so that none runs after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        if (sessionController != null) {
            // Closing the status stops onFrame from submitting frames that still arrive during
            // teardown.
            sessionController.status.closed = true;
        }
        // The encoder is released here only when the activity is destroyed for a configuration
        // change.
        if (isChangingConfigurations() && videoEncoder != null) {
            // On a real destroy the encoder is kept here and not released by this method.
            videoEncoder.release();
            videoEncoder = null;
        }
    }

    @Override
    protected void onResume() {
        FaceSdk sdk = FaceSdk.getInstance();
        sdk.logger.debug("onResume in base activity");
        // An activity already finishing is finished again instead of resuming.
        if (finishing) {
            super.finish();
            finishing = true;
        } else {
            super.onResume();

            sdk.logger.debug("screen brightness");
            // The brightness captured here is written back in onPause.
            screenBrightness = getWindow().getAttributes().screenBrightness;
        }
    }

    @Override
    protected void onPause() {
        FaceSdk sdk = FaceSdk.getInstance();
        sdk.logger.debug("onPause in base activity");
        super.onPause();

        // The sector animation stops on every pause and restarts only through onFaceMessage.
        binding.animationView.stop();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Writes back the brightness captured in the last onResume.
        layoutParams.screenBrightness = screenBrightness;
        getWindow().setAttributes(layoutParams);
    }

    protected DetectionParams buildDetectionParams() {
        DetectionParams oldParams = new DetectionParams();
        // Frame size comes from the camera's current video size.
        oldParams.frameWidth = camera.getVideoWidth();
        oldParams.frameHeight = camera.getVideoHeight();
        Integer limit = configuration.getLimit();

        // A configured limit replaces the computed angle. Front cameras add the display rotation
        // and back cameras subtract it; the +360 keeps the back result non-negative before the
        // modulo. Example: facing 270 at display rotation 90 gives 0 on a front camera and 180 on
        // a back one.
        int rotation = limit != null ? limit :
                (camera.getCameraPosition() == CameraControl.FRONT ?
                        (camera.getSensorOrientation() + getDisplayRotation()) % 360
                        : (camera.getSensorOrientation() - getDisplayRotation() + 360) % 360);

        oldParams.rotation = rotation;

        // The camera position is read again here, but the value is not kept.
        camera.getCameraPosition();

        oldParams.deviceModel = DeviceInfo.getDeviceModel(this);
        oldParams.osVersion = DeviceInfo.getOsVersion(this);

        // Field of view and focal length come from the open camera, so this needs a camera that
        // reports them.
        oldParams.fov = camera.getFieldOfView();

        oldParams.focalLength = camera.getFocalLength();

        // Thresholds come from the subclass; null values are left out of the request by
        // startNewSession.
        oldParams.normalTimeout = getNormalTimeoutSec();
        oldParams.minBrightness = getMinBrightness();
        oldParams.minHoldStillFraction = getMinHoldStillFraction();
        oldParams.messageQueueSize = getMessageQueueSize();
        oldParams.holdStillTimeout = getHoldStillTimeoutSec();
        oldParams.debugEnabled = isDebugOutputEnabled();
        return oldParams;
    }

    /**
     * Names the video type; setEncodedCallback captures it per encoder and it keys pendingVideos.
     */
    protected abstract String getVideoFileName();
    /**
     * Decides whether encoded videos upload at once and whether a new recorder is built for
     * liveness, and the flag is sent with each upload.
     */
    protected abstract boolean isVideoRecordingEnabled();
    protected abstract void restartActivity();
    protected abstract boolean isPreviewMirrored();
    /**
     * Called once in onCreate to build the processor handed to the detector.
     */
    protected abstract StateListener createFrameProcessor();
    /**
     * Called on permission and camera errors from onCreate and onRecordingChanged.
     */
    protected abstract void finishWithError(CameraError error);
    /**
     * Must return JSON object text or null; getMetaData parses it for every frame.
     */
    protected abstract String getDeviceOrientationJson();
    /**
     * Gates the animation and oval branch of onFaceMessage.
     */
    protected abstract boolean isDetectionActive();
    protected abstract Integer getMessageQueueSize();
    protected abstract Integer getMinBrightness();
    protected abstract Float getMinHoldStillFraction();
    protected abstract Float getNormalTimeoutSec();
    /**
     * Receives stage events from onFaceMessage and startNewSession.
     */
    protected abstract void setProcessingStage(SessionEventType stage);
    protected abstract Float getHoldStillTimeoutSec();
    protected abstract boolean isDebugOutputEnabled();
    /**
     * Used both to build the detector and to name the scenario in the session request.
     */
    protected abstract int getScenarioId();
    /**
     * Read on each upload in sendLivenessVideo.
     */
    protected abstract String getAuthToken();
}
