/*
 * Runs a face liveness capture screen from session request to final result. After the onboarding
 * overlay (or an automatic start), prepareSession asks the service for a session, and
 * onSessionCreated starts capture once the camera has reported in through onRecordingChanged.
 * Detector callbacks (updateSector, onProcessingStageChanged, onTargetSectorChanged) then drive
 * exposure offsets and the overlay. startFaceDetection sends the captured data, and
 * onLivenessResult either ends the flow or shows a retry screen. Shared state includes lastResult,
 * which background builds may overwrite, and the ProviderEntry registry keyed by the session's
 * transaction id, whose active and initialized flags decide whether pause, timeout, rotation and
 * service responses still act.
 */
package com.ralnevio.facesdk;

import app.options.RequestOptions;
import app.options.ThemeStyle;
import app.face.CameraError;
import app.face.FaceViolation;
import app.face.FlowStep;
import app.face.LivenessMode;
import app.face.LivenessResult;
import app.face.ScreenControlId;
import app.face.ScreenStyleId;
import app.face.ScreenWidgetId;
import app.face.SdkError;
import app.face.SessionEventType;
import app.face.UploadMode;
import face.error.FaceQualityException;
import face.error.LivenessException;
import listeners.FaceListener;
import notification.Notification;
import result.ResultBuilder;
import result.SessionResult;
import ui.BaseStateFragment;
import ui.ProcessingFragment;
import ui.ProcessingListener;
import video.VideoRecorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Observer;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import utils.CameraUtils;
import utils.DeviceInfo;
import utils.FileUtils;

import app.camera.StringIds;
import app.camera.ViewIds;

import liveness.DetectionModule;
import liveness.FaceDetector;
import liveness.ImagePart;
import liveness.LivenessBinding;
import liveness.LivenessResponse;
import liveness.LivenessStartRequest;
import liveness.ProcessingStage;
import liveness.ProviderEntry;
import liveness.ServerRequest;
import liveness.ServiceContract;
import liveness.SessionResponse;
import liveness.StateListener;

/**
 * Serves as its own sensor listener, processing listener and service contract, and
 * createFrameProcessor returns this instance, so detector callbacks arrive on the same object that
 * owns the views and the session state.
 */
public final class LivenessCaptureActivity extends BaseCaptureActivity
        implements
        SensorEventListener, ProcessingListener, ServiceContract {

    /**
     * Latest raw accelerometer and magnetometer readings; onSensorChanged combines them into
     * orientationAngles in radians, which getDeviceOrientationJson reports in degrees.
     */
    private final float[] accelerometerValues = new float[3];
    private final float[] magnetometerValues = new float[3];
    private final float[] orientationAngles = new float[3];
    /**
     * Created in onCreate; its listener receives session-start responses and its callback receives
     * liveness responses, and onDestroy clears both.
     */
    ServerRequest apiClient;
    /**
     * True from the first onRecordingChanged until onPause; while false, onSessionCreated defers
     * the session start.
     */
    private boolean resumed;
    /**
     * Set when a session response arrives before the camera is ready, and consumed by
     * onRecordingChanged.
     */
    private boolean pendingSessionStart;
    /**
     * Exposure compensation steps indexed by sector 0 to 7 and read by updateSector; startLiveness
     * replaces this default from the camera's range unless step, max and min are all zero.
     */
    private int[] sectorOffsets = new int[]{-2, -2, -1, -1, 1, 1, 2, 2};
    /**
     * Last sector passed to updateSector; -1 means none, so the first call with any other value
     * counts as a change.
     */
    private int currentSectorIndex = -1;
    /**
     * Becomes true on the first sector change and stays true until restartLiveness; it shortens
     * the pause after a stage change from 1000 to 300 ms.
     */
    private boolean sectorChanging = false;
    /**
     * Most recent result, taken from a service response or built by buildResult on a background
     * thread; resetSessionState clears it for each new session.
     */
    private SessionResult lastResult;
    /**
     * Frame handed over with the last stage change; buildResult turns it into the single snapshot
     * of a locally built result.
     */
    private byte[] lastFrameData;
    /**
     * Hint string ids of the last failed screen; saved across recreation so the restored screen
     * repeats the same hints.
     */
    private int[] lastSessionErrors;
    private SensorManager sensorManager;
    private boolean restoredFromRotation = false;
    private BaseStateFragment customController;

    @Override
    protected final Float getMinHoldStillFraction() {
        return null;
    }

    @Override
    protected final Float getHoldStillTimeoutSec() {
        return null;
    }

    @Override
    protected final Float getNormalTimeoutSec() {
        return null;
    }

    @Override
    protected final Integer getMessageQueueSize() {
        return null;
    }

    @Override
    protected final Integer getMinBrightness() {
        return null;
    }

    /**
     * The finishing guard keeps a second call, such as a late service response after a cancel,
     * from notifying the client twice, and a null result is dropped without closing the screen.
     */
    private void finishWithResults(SessionResult result) {
        if (finishing) {
            FaceSdk.getInstance().logger.log("Notify with results to already finished activity");
            return;
        }
        if (result == null) {
            FaceSdk.getInstance().logger.log("Notify with null response");
            return;
        }
        FaceSdk.getInstance().logger.log("Notify with results, liveness: " + result.getResult() + ", error: "
                + (result.getError() == null ? "no error" : result.getError().getStatus()));
        // A passed result shows the success screen unless the flow has its own success step
        if (result.getResult() == LivenessResult.PASSED
                && !Arrays.asList(((RequestOptions) configuration).getRules()).contains(FlowStep.SUCCESS_STEP)) {
            customController.showSuccessView();
            notifyClient(SessionEventType.SUCCESS, result);
            // The delay keeps the success view on screen for one second before closeWithResult
            // releases the session and finishes.
            new Handler().postDelayed(() -> closeWithResult(result), 1000L);
            return;
        }
        // All other results, including failures that reach here because no retry is left, go
        // straight to the client.
        releaseSession();
        FaceSdk.getInstance().notifyCompletion(result);
        finish();
    }

    /**
     * Clears the entry's active and initialized flags so onPause, the result path of onTimeout and
     * onLivenessResult skip their work. It then delivers the last result, or a CANCELLED one built
     * in the background if there is none. Unlike cancelProcess, it notifies the client directly
     * instead of through finishWithResults, and it does not abort the detector.
     */
    private void cancelByBackButton() {
        FaceSdk.getInstance().logger.log("Cancel process by back button");
        ProviderEntry stateEntry = ProviderEntry.findByName(getVideoFileName());
        if (stateEntry != null) {
            stateEntry.active = false;
        }
        ProviderEntry stateEntry1 = ProviderEntry.findByName(getVideoFileName());
        if (stateEntry1 != null) {
            stateEntry1.initialized = false;
        }
        if (lastResult != null) {
            FaceSdk.getInstance().notifyCompletion(lastResult);
        } else {
            // The callback runs on the main thread after buildResult has stored the new result in
            // lastResult, so deliverCurrentResult reads the cancelled result.
            runInBackground(SdkError.CANCELLED, () -> deliverCurrentResult());
        }
    }

    /**
     * Same flag reset as cancelByBackButton, but the result goes through finishWithResults, which
     * closes the activity. The detector is aborted last; on the CANCELLED path this abort happens
     * before the background result is delivered.
     */
    private void cancelProcess() {
        FaceSdk.getInstance().logger.log("Cancel process");
        ProviderEntry stateEntry = ProviderEntry.findByName(getVideoFileName());
        if (stateEntry != null) {
            stateEntry.active = false;
        }
        ProviderEntry stateEntry1 = ProviderEntry.findByName(getVideoFileName());
        if (stateEntry1 != null) {
            stateEntry1.initialized = false;
        }
        if (lastResult != null) {
            finishWithResults(lastResult);
        } else {
            runInBackground(SdkError.CANCELLED, () -> deliverResult());
        }
        sessionController.abort();
    }

    @Override
    public final void onBackPressed() {
        // releaseSession runs after the result handling; when no result existed yet, the
        // completion notification arrives later from the background build.
        super.onBackPressed();
        cancelByBackButton();
        releaseSession();
    }

    @Override
    public final void onBack() {
        FaceSdk.getInstance().logger.log("Click on close button in liveness activity");
        cancelProcess();
        super.onBack();
    }

    /**
     * Behaves like onBack; the two differ only in the logged button name.
     */
    public final void onCancelClicked() {
        FaceSdk.getInstance().logger.log("Click on cancel button in liveness activity");
        cancelProcess();
        super.onBack();
    }

    private void setupOnboardingScreen() {
        boolean enabled = Arrays.asList(((RequestOptions) configuration).getRules()).contains(FlowStep.ONBOARDING_STEP);
        SharedPreferences preferences = getSharedPreferences("FaceSDK", MODE_PRIVATE);
        // Only the first launch writes this preference; after that it already holds true.
        if (!preferences.getBoolean("go_button_state", false)) {
            preferences.edit().putBoolean("go_button_state", true).apply();
        }

        // Reapplies the theme whenever the cached app settings change; both overlay buttons remove
        // this observer.
        Observer observer = d -> applyOnboardingTheme((ThemeStyle) d);
        FaceSdk.getInstance().getAppSettings().getCached().observe(this, observer);
        binding.onboarding.root.setVisibility(View.VISIBLE);
        // The empty listener makes the overlay consume taps so the capture views beneath do not
        // react.
        binding.onboarding.root.setOnClickListener(LivenessCaptureActivity::onIgnoredClick);
        binding.onboarding.closeButton.setOnClickListener(v -> onOnboardingCloseClicked(observer, v));
        binding.onboarding.startButton.setOnClickListener(v -> onStartClicked(observer, v));

        // With ONBOARDING_STEP in the rules, the start button is clicked at once. This hides the
        // overlay and prepares the session without waiting for the user, so it must follow the
        // listener setup above.
        if (enabled) {
            binding.onboarding.startButton.performClick();
        }
    }

    /**
     * Restyles the onboarding overlay from the theme; the three message labels share one font and
     * one text color.
     */
    private void applyOnboardingTheme(ThemeStyle theme) {
        binding.onboarding.container.setBackgroundColor(theme.getColor(ScreenStyleId.ONBOARDING_SCREEN_BACKGROUND, getResources()));
        theme.applyImageButtonImage(binding.onboarding.closeButton, getResources(), ScreenControlId.ONBOARDING_SCREEN_CLOSE_BUTTON);
        theme.applyButtonBackground(binding.onboarding.startButton, getResources(), ScreenStyleId.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND);
        binding.onboarding.startButton.setTextColor(theme.getColor(ScreenStyleId.ONBOARDING_SCREEN_START_BUTTON_TITLE, getResources()));
        theme.applyButtonText(ScreenWidgetId.ONBOARDING_SCREEN_START_BUTTON, this, binding.onboarding.startButton);
        theme.applyTextViewStyle(ScreenWidgetId.ONBOARDING_SCREEN_TITLE_LABEL, this, binding.onboarding.titleLabel);
        theme.applyTextViewStyle(ScreenWidgetId.ONBOARDING_SCREEN_SUBTITLE_LABEL, this, binding.onboarding.subtitleLabel);
        ScreenWidgetId messageFont = ScreenWidgetId.ONBOARDING_SCREEN_MESSAGE_LABELS;
        theme.applyTextViewStyle(messageFont, this, binding.onboarding.illuminationLabel);
        theme.applyTextViewStyle(messageFont, this, binding.onboarding.accessoriesLabel);
        theme.applyTextViewStyle(messageFont, this, binding.onboarding.cameraLevelLabel);
        binding.onboarding.titleLabel.setTextColor(theme.getColor(ScreenStyleId.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, getResources()));
        int subtitleColor = theme.getColor(ScreenStyleId.ONBOARDING_SCREEN_SUBTITLE_LABEL_TEXT, getResources());
        binding.onboarding.subtitleLabel.setTextColor(subtitleColor);
        int messageColor = theme.getColor(ScreenStyleId.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT, getResources());
        binding.onboarding.illuminationLabel.setTextColor(messageColor);
        binding.onboarding.accessoriesLabel.setTextColor(messageColor);
        binding.onboarding.cameraLevelLabel.setTextColor(messageColor);
        theme.applyImageViewImage(binding.onboarding.illuminationImage, getResources(), ScreenControlId.ONBOARDING_SCREEN_ILLUMINATION);
        theme.applyImageViewImage(binding.onboarding.accessoriesImage, getResources(), ScreenControlId.ONBOARDING_SCREEN_ACCESSORIES);
        theme.applyImageViewImage(binding.onboarding.cameraLevelImage, getResources(), ScreenControlId.ONBOARDING_SCREEN_CAMERA_LEVEL);
    }

    /**
     * Sends the event to the SDK-wide liveness listener when one is set; otherwise the
     * notification is only built and logged. result may be null, as on the START of a fresh
     * screen.
     */
    protected static void notifyClient(SessionEventType event, SessionResult result) {
        FaceSdk.getInstance().logger.log("NotifyClient " + event);
        Notification notification = new Notification.Builder()
                .withEvent(event, result)
                .build();
        FaceSdk faceSdk = FaceSdk.getInstance();
        faceSdk.logger.log("Notify client with notification: status=" + notification.getStatus());
        if (faceSdk.livenessListener != null) {
            faceSdk.livenessListener.onNotification(notification);
        }
    }

    private static void onIgnoredClick(View v) {
    }

    /**
     * Stops theme updates for the overlay, then cancels the same way the close button does.
     */
    private void onOnboardingCloseClicked(Observer observer, View v) {
        FaceSdk.getInstance().getAppSettings().getCached().removeObserver(observer);
        onBack();
    }

    /**
     * Sends the START event, hides the overlay and stops theme updates before the session request
     * goes out.
     */
    private void onStartClicked(Observer observer, View v) {
        notifyClient(SessionEventType.START, lastResult);
        binding.onboarding.root.setVisibility(View.INVISIBLE);
        FaceSdk.getInstance().getAppSettings().getCached().removeObserver(observer);
        prepareSession();
    }

    /**
     * Clearing the start model first makes getAuthToken fall back to the configured tag only, and
     * makes getVideoFileName return null until onSessionCreated stores the new response that
     * arrives on apiClient.listener.
     */
    private void prepareSession() {
        notifyClient(SessionEventType.PREPARING, lastResult);
        sessionController.livenessStartModel = null;
        LivenessStartRequest request = new LivenessStartRequest(getAuthToken(),
                DeviceInfo.getDeviceModel(getApplicationContext()),
                DeviceInfo.getOsVersion(getApplicationContext()),
                (RequestOptions) configuration);
        apiClient.fetchData(getApplicationContext(), request);
    }

    /**
     * The configuration code acts as the attempt limit, and zero or a negative value means no
     * limit. Example: with limit 3, attempts 1 and 2 may retry, while attemptsCount 3 gives false.
     */
    private boolean canRetry() {
        int maxAttempts = ((RequestOptions) configuration).getCode();
        boolean retry = maxAttempts <= 0 || attemptsCount < maxAttempts;
        FaceSdk.getInstance().logger.log("Do user has ability to retry: " + retry);
        return retry;
    }

    private void onLivenessResult(ImagePart request, SessionResponse response) {
        FaceSdk.getInstance().logger.log("Liveness api callback called");
        // Clears active first so a later pause or timeout does not build a second result for this
        // session.
        ProviderEntry stateEntry = ProviderEntry.findByName(response.result.getSessionId());
        if (stateEntry != null) {
            stateEntry.active = false;
        }
        ProviderEntry stateEntry1 = ProviderEntry.findByName(response.result.getSessionId());
        // Responses are dropped when the entry is gone (onDestroy clears the registry) or no
        // longer initialized (after a cancel or a shown failure screen).
        if (stateEntry1 == null || !stateEntry1.initialized) {
            return;
        }

        String sessionId = response.result.getSessionId();
        // A video path already waiting under this session id is sent now with the current attempt
        // number. Otherwise the session id itself is stored under that key, so pendingVideos holds
        // an entry for this session. This happens before the finishing check, so the video is
        // handled even after the screen has closed.
        String filename = (String) pendingVideos.get(sessionId);
        if (filename != null) {
            sendLivenessVideo(videoEncoder, filename, sessionId, attemptsCount);
        } else {
            pendingVideos.put(sessionId, sessionId);
        }

        FaceSdk.getInstance().logger.log("Ready to send video: " + sessionId);
        if (finishing) {
            FaceSdk.getInstance().logger.log("Activity has already finished");
            return;
        }

        if (request.imageData == null) {
            FaceSdk.getInstance().logger.log("Base64 image is null");
            return;
        }

        // Stored before the decision below, so finishWithResults and the FAILED notification both
        // use this response.
        lastResult = response.result;

        // When the configuration unlocked rotation, the sensor may turn the screen again once a
        // response has arrived.
        if (rotationUnlocked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        boolean isFinished = false;
        SessionResult result = response.result;
        // A pass, an API call failure or a missing license ends the flow whatever the attempt
        // count; any other outcome ends it only when canRetry is false.
        if (result.getResult() == LivenessResult.PASSED || (result.getError() != null && (result.getError().getStatus() == SdkError.API_CALL_FAILED || result.getError().getStatus() == SdkError.NO_LICENSE))) {
            isFinished = true;
        } else if (!canRetry()) {
            isFinished = true;
        }

        if (isFinished) {
            finishWithResults(lastResult);
        } else {
            // Maps the quality violation to hints. Example: NOT_MATCHED gives both hints,
            // SUNGLASSES_DETECTED gives only the appearance hint, and TRACK_BREAK gives only the
            // conditions hint. No error, no quality error or an unlisted violation leaves null,
            // which is stored and passed on unchanged.
            int[] messagesIds = null;
            SessionResult sessionResult = response.result;
            if (sessionResult.getError() != null) {
                FaceQualityException qualityError = sessionResult.getError().getQualityError();
                if (qualityError != null) {
                    FaceViolation reason = qualityError.getReason();
                    if (reason == FaceViolation.UNDEFINED) {
                        messagesIds = new int[]{StringIds.hintCaptureConditions, StringIds.hintFaceAppearance};
                    } else {
                        switch (reason) {
                            case LOW_QUALITY:
                            case TRACK_BREAK:
                                messagesIds = new int[]{StringIds.hintCaptureConditions};
                                break;
                            case IMAGES_COUNT_LIMIT_EXCEEDED:
                            case NOT_MATCHED:
                            case WRONG_OF:
                            case WRONG_GEO:
                            case WRONG_VIEW:
                            case ELECTRONIC_DEVICE_DETECTED:
                                messagesIds = new int[]{StringIds.hintCaptureConditions, StringIds.hintFaceAppearance};
                                break;
                            case CLOSED_EYES_DETECTED:
                            case HIGH_ASYMMETRY:
                            case FACE_OVER_EMOTIONAL:
                            case SUNGLASSES_DETECTED:
                            case FOREHEAD_GLASSES_DETECTED:
                            case MEDICINE_MASK_DETECTED:
                            case OCCLUSION_DETECTED:
                            case HEADDRESS_DETECTED:
                            case SMALL_AGE:
                            case MOUTH_OPENED:
                            case ART_MASK_DETECTED:
                                messagesIds = new int[]{StringIds.hintFaceAppearance};
                                break;
                        }
                    }
                }
            }
            // Kept so onSaveInstanceState can carry the same hints into a recreated screen.
            lastSessionErrors = messagesIds;
            showFailedResults(messagesIds);
        }
    }

    /**
     * Each call uses a fresh single-thread executor; shutdown right after submitting lets that one
     * task finish and the thread end. The callback returns to the main thread through mainHandler
     * in buildResult.
     */
    private void runInBackground(SdkError resultCode, Runnable callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> buildResult(resultCode, callback));
        executor.shutdown();
    }

    /**
     * Builds a result locally for cancels, timeouts and inactivity, using the auth token, the
     * session's transaction id, an exception carrying the given error and at most one snapshot.
     * frames stays null when no stage change has delivered a frame yet.
     */
    private void buildResult(SdkError error, Runnable callback) {
        ResultBuilder resultBuilder = new ResultBuilder();

        String tag = getAuthToken();
        String videoFileName = getVideoFileName();
        LivenessException exception = new LivenessException(error);
        Bitmap[] frames = null;
        byte[] data = lastFrameData;
        if (data != null) {
            int width = camera.getVideoWidth();
            int height = camera.getVideoHeight();
            int facing = camera.getSensorOrientation();
            // Decodes the last frame at the camera's video size and rotates it by the sensor
            // orientation. With the 1280x960 size set in onCreate and an orientation of 90, the
            // snapshot becomes 960x1280.
            Bitmap frame = CameraUtils.toBitmap(data, width, height);
            Matrix matrix = new Matrix();
            matrix.postRotate(facing);
            frames = new Bitmap[]{Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true)};
        }

        // Written on the background thread; the callback is posted only afterwards, so it sees
        // this value on the main thread.
        lastResult = resultBuilder
                .withData(tag, videoFileName, exception, frames)
                .build();

        mainHandler.post(callback);
    }

    /**
     * Closes the screen through finishWithResults, while deliverCurrentResult below only notifies
     * the client and leaves closing to the caller.
     */
    private void deliverResult() {
        finishWithResults(lastResult);
    }

    private void deliverCurrentResult() {
        FaceSdk.getInstance().notifyCompletion(lastResult);
    }

    /**
     * Handles the session-start response: an error closes the screen with that error, and success
     * registers the session and starts it now or once the camera is ready.
     */
    private void onSessionCreated(LivenessResponse response) {
        if (response.error != null) {
            finishWithResults(new ResultBuilder().withError(response.error).build());
        } else {
            // The entry is named by the transaction id, which getVideoFileName returns once the
            // model below is stored; its flags gate the later pause, timeout and response
            // handling.
            ProviderEntry.registry.add(new ProviderEntry(response.transactionId));
            sessionController.livenessStartModel = response;
            FaceSdk.getInstance().startLogging(response.transactionId);

            // The session starts once the camera is ready
            if (!resumed) {
                pendingSessionStart = true;
            } else {
                resetSessionState();
                // Calls the base start explicitly. On failure the client receives
                // SESSION_START_FAILED and the screen closes; otherwise capture begins.
                if (!super.startNewSession()) {
                    SessionResult result = new ResultBuilder().withError(new LivenessException(SdkError.SESSION_START_FAILED)).build();
                    releaseSession();
                    FaceSdk.getInstance().notifyCompletion(result);
                    finish();
                } else {
                    startLiveness();
                }
            }
        }
    }

    private void resetSessionState() {
        FaceSdk.getInstance().logger.log("Set up default values");
        // Encoding is on for every upload policy except NOT_UPLOAD.
        isEncoding = ((RequestOptions) configuration).getPolicy() != UploadMode.NOT_UPLOAD;
        FaceSdk.getInstance().logger.log("Reset face detection module");
        FaceSdk.getInstance().logger.log("Public reset face detector module");
        sessionController.stopped = false;
        sessionController.resumeDetection();
        sessionController.processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
        sessionController.targetSector = 0;
        // Clearing the last result and frame makes a cancel or timeout in the new attempt build a
        // fresh result without a stale snapshot.
        lastResult = null;
        lastFrameData = null;
    }

    /**
     * Recomputes sectorOffsets from the camera's exposure compensation step and range.
     * Example: step 0.25, max 3, min -90 gives low 1 and top min(4, 3) = 3, so range
     * is 2 and the offsets are -3,-3,-2,-1,1,2,3,3.
     */
    private void startLiveness() {
        // Also clears awaitingResult, so detection does not wait on a delay from an earlier
        // attempt.
        awaitingResult = false;
        if (camera != null) {
            float step = camera.getExposureCompensationStep();
            int maxCompensation = camera.getMaxExposureCompensation();
            int minCompensation = camera.getMinExposureCompensation();
            // Skipped when step, max and min are all zero, which keeps the previous offsets.
            if (step != 0.0f || maxCompensation != 0 || minCompensation != 0) {
                int[] offsets = new int[8];
                // The low offset is at least one step (about 0.4 EV). The top offset is about 1.2
                // EV, capped by the smaller of the max and the absolute min.
                int lowValue = Math.max(1, (int) (0.4f / step));
                int topValue = Math.min((int) (1.2f / step), Math.min(maxCompensation, Math.abs(minCompensation)));
                int range = topValue - lowValue;
                int index = 3;
                // Example: step 0.5 with max 2 and min -2 gives low max(1, 0) = 1 and top min(2,
                // 2) = 2, so the range is 1 and the offsets are -2,-2,-1,-1,1,1,2,2.
                if (range == 1) {
                    offsets = new int[8];
                    offsets[1] = offsets[0] = -topValue;
                    offsets[3] = offsets[2] = -lowValue;
                    offsets[4] = lowValue;
                    offsets[5] = lowValue;
                    offsets[6] = topValue;
                    offsets[7] = topValue;
                } else if (range == 2) {
                    offsets = new int[8];
                    offsets[1] = offsets[0] = -topValue;
                    int negativeLow = -lowValue;
                    offsets[2] = negativeLow - 1;
                    offsets[3] = negativeLow;
                    offsets[4] = lowValue;
                    offsets[5] = lowValue + 1;
                    offsets[6] = topValue;
                    offsets[7] = topValue;
                } else {
                    // Fill the offsets symmetrically, wrapping back to the lowest value past the top one
                    int value = lowValue;
                    // Example: step 0.1 with limits of ±12 gives low 4 and top 12, so the offsets
                    // are -7,-6,-5,-4,4,5,6,7. Step 1.0 with limits of ±3 gives low and top both
                    // 1, so wrapping yields -1,-1,-1,-1,1,1,1,1.
                    for (; index >= 0; index--) {
                        if (value > topValue) {
                            value = lowValue;
                        }
                        offsets[index] = -value;
                        offsets[7 - index] = value;
                        value++;
                    }
                }

                sectorOffsets = offsets;
            }
        }

        ProviderEntry stateEntry = ProviderEntry.findByName(getVideoFileName());
        if (stateEntry != null) {
            // From here on, onPause, onTimeout and restartActivity treat the capture as running.
            stateEntry.active = true;
        }
        uiFragment.setHint(FaceSdk.getInstance().loadString(this, stringResolver, StringIds.livenessStartHint));
    }

    /**
     * Starts a session that onSessionCreated deferred, or restarts the running one on a camera
     * opened anew. The pending flag is cleared only when a start model is present.
     */
    @Override
    public final void onRecordingChanged(boolean recording) {
        super.onRecordingChanged(recording);
        resumed = true;
        if (pendingSessionStart && sessionController.livenessStartModel != null) {
            resetSessionState();
            if (!super.startNewSession()) {
                SessionResult result = new ResultBuilder().withError(new LivenessException(SdkError.SESSION_START_FAILED)).build();
                releaseSession();
                FaceSdk.getInstance().notifyCompletion(result);
                finish();
            } else {
                startLiveness();
            }
            pendingSessionStart = false;
        } else {
            // A camera opened anew (another one was chosen) while a session ran: it restarts
            ProviderEntry stateEntry = ProviderEntry.findByName(getVideoFileName());
            if (recording && stateEntry != null && stateEntry.active) {
                onSessionRestart();
            }
        }
    }

    @Override
    protected final void releaseSession() {
        super.releaseSession();
        // customController stays null when onCreate returned early, hence the check.
        if (customController != null) {
            customController.unbindState();
        }
    }

    @Override
    protected final void finishWithError(CameraError errorType) {
        // Only CAMERA_NOT_AVAILABLE keeps its meaning; every other camera error is reported as
        // CAMERA_NO_PERMISSION.
        SdkError error = errorType == CameraError.CAMERA_NOT_AVAILABLE ? SdkError.CAMERA_NOT_AVAILABLE : SdkError.CAMERA_NO_PERMISSION;
        SessionResult result = lastResult = new ResultBuilder().withError(new LivenessException(error)).build();
        releaseSession();
        FaceSdk.getInstance().notifyCompletion(result);
        finish();
    }

    @Override
    protected final void setProcessingStage(SessionEventType event) {
        // Forwards base-class stage events to the client together with the current lastResult.
        notifyClient(event, lastResult);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceSdk.getInstance().logger.log("onCreate");
        Intent intent = getIntent();
        // The SDK-wide URL can be overridden by an intent extra, and a fixed default applies when
        // neither gives one.
        String serviceUrl = FaceSdk.getInstance().serviceUrl;
        if (intent != null) {
            if (intent.hasExtra("serviceUrl")) serviceUrl = intent.getStringExtra("serviceUrl");
            // Missing extras count as true. When either flag is false, setup stops here, so
            // apiClient, sensorManager and customController stay null.
            if(!intent.getBooleanExtra("PermissionGranted", true) || !intent.getBooleanExtra("AnyCameraAvailable", true)) {
                return;
            }
        }
        if (serviceUrl == null) serviceUrl = "https://faceapi.example";
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The interceptor comes from a Reference, so get may return null once the referent is
        // gone.
        Reference requestInterceptorRef = FaceSdk.getInstance().listenerRef;
        ServerRequest request = new ServerRequest(serviceUrl);
        if (requestInterceptorRef != null) {
            request.interceptor = (FaceListener) requestInterceptorRef.get();
        }
        request.listener = this::onSessionCreated;
        apiClient = request;
        camera.setVideoSize(1280, 960);
        DeviceInfo.init(getApplicationContext());

        if (savedInstanceState != null) {
            // A restored instance resumes its hints and attempt count; attemptsCount defaults to 1
            // when it was not saved.
            lastSessionErrors = savedInstanceState.getIntArray("Last_Session_Error");
            attemptsCount = savedInstanceState.getInt("Attempts_Count", 1);
            restoredFromRotation = savedInstanceState.getBoolean("Rotated_Screen");
            if (restoredFromRotation) {
                // Passing true skips the active check, so the restored screen goes straight to the
                // retry or final result instead of onboarding.
                stopOnRotation(true, lastSessionErrors);
            }
        }

        if (!restoredFromRotation) {
            setupOnboardingScreen();
        }

        if (((RequestOptions) configuration).getSecondaryClass() != null) {
            try {
                // A configured controller class is built through its no-argument constructor;
                // reflection failures are logged and the default ProcessingFragment is used
                // instead.
                customController = (BaseStateFragment) ((RequestOptions) configuration).getSecondaryClass().getConstructor().newInstance();
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException |
                     InvocationTargetException e) {
                FaceSdk.getInstance().logger.logError(e);
            }
        }

        if (customController == null) {
            customController = new ProcessingFragment();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.fragmentContainer, customController)
                .commit();

        binding.faceView.enableAlternateOverlay();
        // The same extended-result flag is passed to both the face view and the sector guide.
        binding.faceView.setUseBackCameraAsFront(((RequestOptions) configuration).isExtendedResult());
        binding.sectorGuide.setUseBackCameraAsFront(((RequestOptions) configuration).isExtendedResult());
        binding.overlay.setBackgroundColor(binding.faceView.getOverlayColor());
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (apiClient != null) {
            // Detaching both handlers keeps late service responses from reaching the destroyed
            // activity.
            apiClient.callback = null;
            apiClient.listener = null;
        }
        // The registry is static, so clearing it drops the entries for every session, and lookups
        // made afterwards by late callbacks find nothing.
        ProviderEntry.registry.clear();
    }

    /**
     * Handles a stage change: it stores the frame for buildResult, switches the view to the Near
     * stage and disables camera switching. awaitingResult stays true until resumeFrameProcessing
     * runs 300 ms later once sectors have changed, or 1000 ms later otherwise.
     */
    public final void onProcessingStageChanged(byte[] frame, int turnSector) {
        vibrateIfEnabled();
        FaceSdk.getInstance().logger.log("Processing state changed");
        binding.faceView.setFaceHoldStill(false);
        this.turnSector = turnSector;
        binding.faceView.setTargetSector(turnSector);
        FaceSdk.getInstance().logger.log("Moved to new stage");
        notifyClient(SessionEventType.NEXT_STAGE, lastResult);
        lastFrameData = frame;
        binding.faceView.setStage(ProcessingStage.eFL_ProcessingStage_Near);
        uiFragment.clearHint();
        uiFragment.setSwitchEnabled(false);
        awaitingResult = true;
        mainHandler.postDelayed(() -> resumeFrameProcessing(), sectorChanging ? 300L : 1000L);
    }

    private void resumeFrameProcessing() {
        awaitingResult = false;
        // Detection resumes only after this delay, which follows every stage change.
        sessionController.resumeDetection();
    }

    /**
     * Unlocks the oval that updateSector locked and restarts the sector guide before the new
     * target is shown and announced to the client.
     */
    public final void onTargetSectorChanged(int newTargetSector) {
        binding.faceView.unlockOval();
        binding.sectorGuide.start();

        FaceSdk.getInstance().logger.log("Target sector changed from " + turnSector + " to " + newTargetSector);
        turnSector = newTargetSector;
        binding.faceView.setTargetSector(newTargetSector);
        lastMessage = null;
        notifyClient(SessionEventType.SECTOR_CHANGED, lastResult);
        vibrateIfEnabled();
    }

    @Override
    public final void onProcessingFailed() {
        // A frame processing failure ends the flow with PROCESSING_FRAME_FAILED, without offering
        // a retry.
        finishWithResults(new ResultBuilder().withError(new LivenessException(SdkError.PROCESSING_FRAME_FAILED)).build());
    }

    /**
     * With synchronous upload, a finished session's package is finalized once its video is added
     * (sendLivenessVideo).
     */
    @Override
    public final void onDetectionCompleted() {
        super.onDetectionCompleted();
        FaceSdk.getInstance().logger.log("face detection finished");
        uiFragment.clearHint();
        notifyClient(SessionEventType.PROCESSING, lastResult);
        customController.showMainView();

        LivenessResponse session = sessionController.livenessStartModel;
        if (((RequestOptions) configuration).getPolicy() == UploadMode.SYNCHRONOUS_UPLOAD) {
            DetectionModule controller = sessionController;
            if (controller.stopped || controller.status.finished) {
                return;
            }
        }

        sessionController.finalizePackage(session);
    }

    @Override
    public final void onTimeout() {
        FaceSdk.getInstance().logger.log("timeout from Core");
        videoStatus = 2;
        super.onTimeout();
        ProviderEntry stateEntry = ProviderEntry.findByName(getVideoFileName());
        // Only an active capture produces a PROCESSING_TIMEOUT result and the retry-or-finish
        // step, while abortOperation runs in every case.
        if (stateEntry != null && stateEntry.active) {
            FaceSdk.getInstance().logger.log("Stop liveness");
            binding.faceView.stopEaseAnimation();
            binding.faceView.resetView();
            binding.sectorGuide.stop();
            runInBackground(SdkError.PROCESSING_TIMEOUT, this::showResultByTimeout);
        }
        abortOperation(sessionController.livenessStartModel);
    }

    /**
     * Runs on the main thread after the timeout result is stored: it shows both hints when a retry
     * is allowed, otherwise it closes with that result.
     */
    private void showResultByTimeout() {
        if (canRetry()) {
            FaceSdk.getInstance().logger.log("Show result by timeout");
            showFailedResults(new int[]{StringIds.hintCaptureConditions, StringIds.hintFaceAppearance});
        } else {
            finishWithResults(lastResult);
        }
    }

    /**
     * Stops the capture UI, then finalizes the package with the given session, except under
     * synchronous upload when the session ended (finished or timed out): its video is added first.
     */
    public final void abortOperation(LivenessResponse session) {
        FaceSdk.getInstance().logger.log("Abort operation called");
        binding.faceView.stopEaseAnimation();
        binding.faceView.resetView();
        binding.sectorGuide.stop();

        if (((RequestOptions) configuration).getPolicy() == UploadMode.SYNCHRONOUS_UPLOAD) {
            DetectionModule controller = sessionController;
            if (controller.stopped || controller.status.finished) {
                return;
            }
        }

        sessionController.finalizePackage(session);
    }

    @Override
    public final void onSessionRestart() {
        super.onSessionRestart();
        binding.faceView.unlockOval();
        uiFragment.clearHint();
        uiFragment.setHint(FaceSdk.getInstance().loadString(this, stringResolver, StringIds.livenessRestartHint));
        sessionController.abort();
        videoStatus = 3;
        finishVideo();
        sessionController.livenessStartModel = null;
        mainHandler.postDelayed(this::resetUiAndPrepare, 300L);
    }

    @Override
    protected final void onPause() {
        super.onPause();

        // A session response that arrives while paused is therefore deferred until the camera
        // reports again.
        resumed = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        ProviderEntry stateEntry = ProviderEntry.findByName(getVideoFileName());
        // When no capture is active, pausing only unregisters the sensors.
        if (stateEntry == null || !stateEntry.active) {
            return;
        }

        FaceSdk.getInstance().logger.log("Called onPause activity");
        videoStatus = 3;
        FaceSdk.getInstance().logger.log("Abort face detector module, pause activity");
        sessionController.abort();

        // The entry is marked inactive before the background build, so a timeout or another pause
        // cannot produce a second result for this attempt.
        stateEntry = ProviderEntry.findByName(getVideoFileName());
        if (stateEntry != null) {
            stateEntry.active = false;
        }

        FaceSdk.getInstance().logger.log("Stop liveness by pause in background");
        binding.faceView.stopEaseAnimation();
        binding.faceView.resetView();
        binding.sectorGuide.stop();
        runInBackground(SdkError.APPLICATION_INACTIVE, () -> showResultByInactivity());
        finishVideo();
    }

    /**
     * A missing file is skipped. Under synchronous upload, the video of an ended session is added
     * to its package on a background thread (which then finalizes it) instead of going through the
     * base upload.
     */
    @Override
    protected final void sendLivenessVideo(VideoRecorder recorder, String filepath, String type, int attempt) {
        File file = new File(filepath);
        if (!file.exists()) {
            return;
        }
        if (((RequestOptions) configuration).getPolicy() == UploadMode.SYNCHRONOUS_UPLOAD) {
            DetectionModule controller = sessionController;
            if (controller.stopped || controller.status.finished) {
                // Reads the file bytes off the main thread before adding them to the package.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> uploadVideoFile(file));
                executor.shutdown();
                return;
            }
        }

        super.sendLivenessVideo(recorder, filepath, type, attempt);
    }

    private void uploadVideoFile(File file) {
        sessionController.addDataToPackage(FileUtils.readBytes(file));
    }

    @Override
    protected final void onEncodingFinished(VideoRecorder recorder, String outputPath, int attempt, String videoType, boolean force) {
        // Encodings from any recorder other than the current videoEncoder are forced to the
        // upload. The incoming force flag is not used.
        super.onEncodingFinished(recorder, outputPath, attempt, videoType, recorder != videoEncoder);
    }

    /**
     * Shows the retry screen, unless the activity is already finishing. Clearing initialized makes
     * onLivenessResult drop any response that still arrives for the failed attempt.
     */
    private void showFailedResults(int[] messagesIds) {
        if (finishing) {
            FaceSdk.getInstance().logger.log("Skip show liveness results when activity has finished");
            return;
        }
        notifyClient(SessionEventType.FAILED, lastResult);
        ProviderEntry stateEntry = ProviderEntry.findByName(getVideoFileName());
        if (stateEntry != null) {
            stateEntry.initialized = false;
        }

        customController.showRetryView(messagesIds);
        binding.captureLayout.setVisibility(View.INVISIBLE);
        binding.controlsLayout.setVisibility(View.INVISIBLE);
        binding.failedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used by the rotation path with the caller's hints, while showResultByInactivity, used on
     * pause, always shows both hints.
     */
    private void showInactiveResults(int[] messagesIds) {
        if (canRetry()) {
            FaceSdk.getInstance().logger.log("Show result by application inactive");
            showFailedResults(messagesIds);
        } else {
            finishWithResults(lastResult);
        }
    }

    private void showResultByInactivity() {
        if (canRetry()) {
            FaceSdk.getInstance().logger.log("Show result by application inactive");
            showFailedResults(new int[]{StringIds.hintCaptureConditions, StringIds.hintFaceAppearance});
        } else {
            finishWithResults(lastResult);
        }
    }

    /**
     * Same steps as the non-success path of finishWithResults but without the finishing guard; it
     * runs after the success view's delay.
     */
    private void closeWithResult(SessionResult result) {
        releaseSession();
        FaceSdk.getInstance().notifyCompletion(result);
        finish();
    }

    /**
     * Requests a new session, then brings the capture views back and hides the failure layout.
     */
    private void resetUiAndPrepare() {
        videoStatus = 0;
        prepareSession();
        binding.captureLayout.setVisibility(View.VISIBLE);
        binding.controlsLayout.setVisibility(View.VISIBLE);
        binding.failedLayout.setVisibility(View.INVISIBLE);
        LivenessBinding binding = this.binding;
        if (binding != null) {
            binding.faceView.invalidate();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // Registers both sensors with a maximum report latency of 2 microseconds; onPause
                // unregisters them, and a missing sensor leaves its readings at zero.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, 2);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, 2);
            }
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Keeps the latest reading of each sensor, so every event recomputes the orientation
            // from both, even when only one of them changed.
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetometerValues, 0, magnetometerValues.length);
        }
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FaceSdk.getInstance().logger.log("onSaveInstanceState = " + getVideoFileName());
        // State is saved only after a rotation restore, or once the session model has raw JSON.
        // The Rotated_Screen flag makes the new instance skip onboarding and show results through
        // stopOnRotation.
        if (restoredFromRotation || (sessionController.livenessStartModel != null && sessionController.livenessStartModel.rawJson != null)) {
            outState.putBoolean("Rotated_Screen", true);
            outState.putIntArray("Last_Session_Error", lastSessionErrors);
            outState.putInt("Attempts_Count", attemptsCount);
        }
    }

    @Override
    protected final boolean isVideoRecordingEnabled() {
        // Video is recorded only under synchronous upload.
        return ((RequestOptions) configuration).getPolicy() == UploadMode.SYNCHRONOUS_UPLOAD;
    }

    @Override
    protected final boolean startNewSession() {
        throw null;
    }

    @Override
    protected final boolean isDetectionActive() {
        FaceDetector controller = sessionController;
        // Returns true unless the current start model asks to always show messages; having no
        // controller or no model also counts as true.
        return controller == null || controller.livenessStartModel == null || !controller.livenessStartModel.alwaysShowMessage;
    }

    @Override
    protected final boolean isDebugOutputEnabled() {
        return ((RequestOptions) configuration).isCaptureEnabled();
    }

    @Override
    protected final StateListener createFrameProcessor() {
        return this;
    }

    @Override
    public final boolean shouldSkipCameraPermission() {
        // Extended-result mode skips the camera permission on its own; otherwise the base class
        // decides.
        return ((RequestOptions) configuration).isExtendedResult() || super.shouldSkipCameraPermission();
    }

    public final void startFaceDetection(ImagePart request, LivenessResponse session) {
        // Nothing is sent without a started session.
        if (session == null) {
            FaceSdk.getInstance().logger.log("Skip completion, liveness session is not started");
        } else {
            FaceSdk.getInstance().logger.log("face detection complete, public key: " + request.publicKey);

            // Setting initialized lets onLivenessResult accept the coming response.
            ProviderEntry stateEntry = ProviderEntry.findByName(getVideoFileName());
            if (stateEntry != null) {
                stateEntry.initialized = true;
            }

            Reference requestInterceptorRef = FaceSdk.getInstance().listenerRef;
            if (requestInterceptorRef != null) {
                // Reads the interceptor again, since the referenced listener may differ from the
                // one seen in onCreate or be gone.
                apiClient.interceptor = (FaceListener) requestInterceptorRef.get();
            }
            // The callback keeps this request, so onLivenessResult can check its image data
            // alongside the response.
            apiClient.callback = t -> onLivenessResult(request, t);

            request.transactionId = session.transactionId;
            request.sessionTag = session.tag;
            this.apiClient.processAsync(getApplicationContext(), request);
        }

    }

    /**
     * Angles are converted from radians to degrees, with pitch negated. Example: a pitch of
     * -0.5236 rad is reported as pitch 30.0.
     */
    @Override
    protected final String getDeviceOrientationJson() {
        if (orientationAngles == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("yaw", Math.toDegrees(orientationAngles[0]));
            json.put("pitch", -Math.toDegrees(orientationAngles[1]));
            json.put("roll", Math.toDegrees(orientationAngles[2]));
            return json.toString();
        } catch (Exception e) {
            FaceSdk.getInstance().logger.logError(e);
        }
        return null;
    }

    @Override
    protected final int getScenarioId() {
        if (((RequestOptions) configuration).getMode() == LivenessMode.PASSIVE) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    protected final String getAuthToken() {
        String tag = ((RequestOptions) configuration).getTag();
        LivenessResponse session = sessionController.livenessStartModel;
        // The configured tag wins over the session's tag. With neither a tag nor a session, for
        // example right after prepareSession, the result is null.
        return tag != null ? tag : session == null ? null : session.tag;
    }

    @Override
    protected final String getVideoFileName() {
        // Doubles as the name of this session's ProviderEntry, so every registry lookup in this
        // class depends on the current start model.
        LivenessResponse session = sessionController.livenessStartModel;
        if (session != null) {
            return session.transactionId;
        }
        return null;
    }

    /**
     * Example with the default offsets: sector 5 locks the oval and sets exposure 1, and a later
     * -1 sets exposure 0. A value outside -1 to 7 only records the index and marks a sector
     * change.
     */
    public final void updateSector(int sector) {
        if (currentSectorIndex != sector) {
            sectorChanging = true;
            currentSectorIndex = sector;

            if (0 <= sector && sector <= 7) {
                if (isDetectionActive()) {
                    binding.sectorGuide.showSector(sector, true);
                }
                binding.faceView.lockOval();
                setTargetExposure(sectorOffsets[currentSectorIndex]);
            }

            if (currentSectorIndex == -1) {
                setTargetExposure(0);
                if (!isDetectionActive()) {
                    binding.faceView.unlockOval();
                }
            }
        }
    }

    /**
     * With needToWait false, nothing happens unless the capture is active. Null or empty hints
     * fall back to both default hints, and the result is built as APPLICATION_INACTIVE.
     */
    private void stopOnRotation(boolean needToWait, int[] lastError) {
        if (!needToWait) {
            ProviderEntry stateEntry = ProviderEntry.findByName(getVideoFileName());
            if (stateEntry == null || !stateEntry.active) {
                return;
            }
        }
        FaceSdk.getInstance().logger.log("Stop liveness due to rotation");
        binding.faceView.stopEaseAnimation();
        binding.faceView.resetView();
        binding.sectorGuide.stop();
        int[] messagesIds = lastError == null || lastError.length == 0
                ? new int[]{StringIds.hintCaptureConditions, StringIds.hintFaceAppearance}
                : lastError;
        runInBackground(SdkError.APPLICATION_INACTIVE, () -> showInactiveResults(messagesIds));
    }

    @Override
    protected final boolean isPreviewMirrored() {
        return true;
    }

    @Override
    protected final void restartActivity() {
        // An encoding session aborts the detector; otherwise detection is reset. stopOnRotation
        // then acts only if the capture was active.
        if (isEncoding) {
            FaceSdk.getInstance().logger.log("Abort face detector module");
            sessionController.abort();
        } else {
            resetDetection();
        }
        videoStatus = 3;
        stopOnRotation(false, null);
        finishVideo();
    }

    /**
     * Prepares a new attempt: attemptsCount goes up before canRetry next checks it, and
     * sectorChanging is cleared so the first stage pause is 1000 ms again. The previous result is
     * sent with the RETRY event.
     */
    public final void restartLiveness() {
        sectorChanging = false;
        lastSessionErrors = null;
        restoredFromRotation = false;
        attemptsCount = attemptsCount + 1;
        notifyClient(SessionEventType.RETRY, lastResult);
        FaceSdk.getInstance().logger.log("Restart liveness session");
        videoStatus = 0;
        uiFragment.setSwitchEnabled(true);
        binding.faceView.unlockOval();
        uiFragment.clearHint();
        uiFragment.setHint(FaceSdk.getInstance().loadString(this, stringResolver, StringIds.livenessRestartHint));
        prepareSession();
        binding.captureLayout.setVisibility(View.VISIBLE);
        binding.controlsLayout.setVisibility(View.VISIBLE);
        binding.failedLayout.setVisibility(View.INVISIBLE);
        LivenessBinding binding = this.binding;
        if (binding != null) {
            binding.faceView.invalidate();
        }
    }
}
