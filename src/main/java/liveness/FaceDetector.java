/*
 * Drives one liveness session against the engine: camera frames enter through detectFace, each is
 * processed on its own worker thread, and the engine's answers become listener callbacks posted to
 * the main thread. detectFace calls pause() before handing a frame off and skips frames while
 * paused is set; resumeDetection clears the flag once a frame is handled. Once status reports
 * aborted or finished, addDataToPackage or finalizePackage asks the engine to finalize the
 * package, and runFinalizePackage hands the resulting images to the listener. processingStage and
 * targetSector remember the engine's last stage and sector so that changes can be reported, and
 * frameLatch lets an abort wait for the frame in progress.
 */
package liveness;

import android.os.Handler;
import android.os.Looper;

import com.ralnevio.facesdk.FaceSdk;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaceDetector extends DetectionModule {

    /**
     * Receives every callback in this class, always posted through mainHandler; some paths cast it
     * to ServiceContract or FullStateListener.
     */
    public final StateListener listener;
    /**
     * Selects the branch in runFinalizePackage: 1 and 3 send an ImagePart, and any other value
     * sends the first image.
     */
    public final int mode;
    /**
     * Last stage reported by the engine; a response with a different stage counts as a stage
     * change. It starts at Normal, and reset() restores that value.
     */
    public ProcessingStage processingStage;
    /**
     * Last target sector from the engine, compared with each response to detect sector changes; it
     * is 0 after construction or reset().
     */
    public int targetSector;
    /**
     * Created by runAbort for each abort; the frame worker and publicResume count it down, which
     * releases a waiting abort. It is null until the first abort.
     */
    public volatile CountDownLatch frameLatch;
    /** A frame's worker is running; an abort waits for it. */
    private volatile boolean frameInFlight;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though engine work
     * runs on worker threads.
     */
    public final Handler mainHandler;

    /**
     * Set from outside this class; addDataToPackage passes it to runFinalizePackage, and abort()
     * captures it for runAbort.
     */
    public LivenessResponse livenessStartModel;

    public FaceDetector(int mode, StateListener listener) {
        super(new ResponseStatus());

        processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
        targetSector = 0;
        mainHandler = new Handler(Looper.getMainLooper());

        this.listener = listener;
        this.mode = mode;
    }

    /**
     * Hands one frame to a new single-thread executor unless paused is set or the status is
     * missing, closed or aborted; skipped frames are only logged. The method returns at once, and
     * shutdown() lets the submitted task finish before the thread is released.
     */
    public final void detectFace(ByteBuffer rgbaBuffer, String faceParams) {
        if(!paused){
            if(status != null){
                if(!status.closed && !status.aborted){
                    FaceSdk.getInstance().appSettings.log("Set detector on pause before detection");
                    // Frames that arrive while paused is set are rejected by the check above;
                    // resumeDetection clears the flag once this frame is handled.
                    pause();
                    // Set before the task is submitted, so an abort that begins right after this
                    // sees a frame in flight and waits on frameLatch.
                    frameInFlight = true;
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        runFaceDetection(rgbaBuffer, faceParams);
                        // A frame that ends with detection still paused (the session over, or a
                        // stage change) releases a waiting abort too.
                        frameInFlight = false;
                        // No latch exists until some abort creates one, so a frame that ends
                        // before any abort has nothing to release.
                        if (frameLatch != null) {
                            frameLatch.countDown();
                        }
                    });
                    executor.shutdown();
                    return;
                }
            }
        }
        FaceSdk.getInstance().appSettings.log("Face detector skipped frame");
    }

    /**
     * Sends the frame to the engine, updates status from the answer, and turns the result code and
     * then the parsed status into callbacks. A null answer only resumes detection. Paths that end
     * the session set stopped and return without resuming, so detection stays paused.
     */
    public final void runFaceDetection(ByteBuffer rgbaBuffer, String faceParams) {
        FaceSdk.getInstance().appSettings.log("Run face detection");

        // array() returns the whole backing array, so the entire array is sent, not only the bytes
        // between position and limit.
        byte[] data = rgbaBuffer.array();
        boolean isActive = false;
        DetectorResponse core = null;
        if (!LicenseManager.isEngineUnavailable()) {
            // A null array skips the padding step and is passed to the engine unchanged.
            if (data != null) {
                // Pad the frame so its length is a multiple of 4 bytes
                if (data.length % 4 != 0) {
                    FaceSdk.getInstance().appSettings.log("Frame buffer length is not a multiple of 4");
                    // The new array is zero-filled, so the padding is trailing zeros. For example,
                    // a 10-byte frame becomes 10 + 4 - 2 = 12 bytes, with two zero bytes at the
                    // end.
                    ByteBuffer buffer = ByteBuffer.wrap(new byte[data.length + 4 - data.length % 4]);
                    buffer.put(data);
                    data = buffer.array();
                }
            }

            FaceSdk.getInstance().appSettings.log("Frame params: " + faceParams);
            long start = System.currentTimeMillis();
            // Blocks this worker until the engine answers; faceParams is passed through unchanged
            // as the command's parameters.
            core = EngineHolder.getEngine().processCommand(
                    null,
                    ApiMethodNames.PROCESS,
                    data,
                    faceParams);
            long time = System.currentTimeMillis() - start;
            FaceSdk.getInstance().appSettings.log("Performance: Core process time " + time + " ms");
            // Long results are cut to their first 3000 characters for the log, so a 5000-character
            // result logs only 3000.
            FaceSdk.getInstance().appSettings.log(String.format("Result: %s", core != null
                    ? (core.toString().length() > 3000 ? core.toString().substring(0, 3000) : core)
                    : null));
        }

        // Called before the null check, so status is updated with whatever came back, including
        // null.
        status.updateStatus(core);

        if (core == null) {
            resumeDetection();
            return;
        }

        int result = core.code;
        // Case 1 only marks the frame as active and goes on to parsing; cases 0, 2 and 3 end the
        // session with the completed, cancel or failed callback. Any other code also goes on to
        // parsing, but the frame stays inactive.
        switch (EnumSupport.ordinal(ResultCodes.codeOf(result))) {
            case 0:
                stopped = true;
                mainHandler.post(listener::onDetectionCompleted);
                return;
            case 1:
                isActive = true;
                break;
            case 2:
                stopped = true;
                mainHandler.post(listener::onCancel);
                return;
            case 3:
                stopped = true;
                mainHandler.post(listener::onProcessingFailed);
                return;
        }

        // Parsing is reached only for codes that did not end the session above.
        CoreResponse info = CoreResponseParser.parseResponse(core.response);

        if (info == null) {
            // An unreadable response ends the session as a failure.
            stopped = true;
            mainHandler.post(listener::onProcessingFailed);
            return;
        }

        // Sector case 2 posts onCancel but neither sets stopped nor resumes detection.
        switch (EnumSupport.ordinal(info.status)) {
            case 0:
                stopped = true;
                mainHandler.post(listener::onDetectionCompleted);
                return;
            case 1:
                // false means the stage changed; returning here skips resumeDetection, so
                // detection stays paused.
                if (!handleDetectionResult(info, rgbaBuffer)) {
                    return;
                }
                break;
            case 2:
                mainHandler.post(listener::onCancel);
                return;
            default:
                // For other statuses the result is handled only when the code marked the frame
                // active; otherwise the frame just resumes detection.
                if (isActive && !handleDetectionResult(info, rgbaBuffer)) {
                    return;
                }
                break;
        }

        // Reached only when no branch above returned; it clears paused so the next frame can be
        // taken.
        resumeDetection();
    }

    /**
     * Finalizing only proceeds once the status is aborted or finished; otherwise the call is
     * logged and ignored.
     */
    public final void finalizePackage(LivenessResponse livenessModel) {
        FaceSdk.getInstance().appSettings.log("Finalize package with liveness start model");
        if (status.aborted || status.finished) {
            // Runs on its own thread with the model passed in, not with livenessStartModel.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> runFinalizePackage(livenessModel));
            executor.shutdown();
        } else
            FaceSdk.getInstance().appSettings.log(
                    "Cannot finish package until detector is not aborted("
                            + status.aborted + ") or finished(" + status.finished + ")");
    }

    /**
     * Sends the recorded video to the engine as package data, then finalizes the package on the
     * calling thread with livenessStartModel. Like finalizePackage, it needs an aborted or
     * finished status; any failure reports onProcessingFailed and skips finalizing.
     */
    public final void addDataToPackage(byte[] videoData) {
        FaceSdk.getInstance().appSettings.log("Run finalize package operation");
        if (!status.aborted && !status.finished) {
            FaceSdk.getInstance().appSettings.log("Cannot add data to package until detector is not aborted or finished");
            return;
        }

        FaceSdk.getInstance().appSettings.log("core add data to package");
        DetectorResponse core = null;
        if (!LicenseManager.isEngineUnavailable()) {
            JSONObject params = new JSONObject();
            try {
                params.put("dataName", "processingVideo");
                // A null video is announced as 0 bytes and is still sent.
                params.put("sizeBytes", videoData != null ? videoData.length : 0);
            } catch (JSONException e) {
                // A JSON error is only logged; whichever keys were already set are still sent.
                FaceSdk.getInstance().appSettings.logError(e);
            }

            long start = System.currentTimeMillis();
            core = EngineHolder.getEngine().processCommand(
                    null,
                    ApiMethodNames.ADD_DATA_TO_PACKAGE,
                    videoData,
                    params.toString());
            long time = System.currentTimeMillis() - start;
            FaceSdk.getInstance().appSettings.log("Core process time " + time + " ms");
            FaceSdk.getInstance().appSettings.log(String.format("Result add data to package: %s", core != null
                    ? (core.toString().length() > 3000 ? core.toString().substring(0, 3000) : core)
                    : null));
        }

        if (core == null) {
            FaceSdk.getInstance().appSettings.log("Core response is null, detector failed");
            mainHandler.post(listener::onProcessingFailed);
            return;
        }

        // Code 4 is treated as a failed request here and in runFinalizePackage.
        if (ResultCodes.codeOf(core.code) == 4) {
            FaceSdk.getInstance().appSettings.log("Core request failed, detector failed");
            mainHandler.post(listener::onProcessingFailed);
            return;
        }

        runFinalizePackage(livenessStartModel);
    }

    /**
     * Asks the engine to finalize the package, with no data or params, then delivers images
     * according to mode. A null answer, code 4 or an unparsable response each ends with
     * onProcessingFailed. It is reached from the finalizePackage worker or from addDataToPackage.
     */
    public final void runFinalizePackage(LivenessResponse livenessModel) {
        FaceSdk.getInstance().appSettings.log("Run finalize package operation");

        DetectorResponse core = null;
        FaceSdk.getInstance().appSettings.log("core finalize package");
        if (!LicenseManager.isEngineUnavailable()) {

            long start = System.currentTimeMillis();
            core = EngineHolder.getEngine().processCommand(
                    null,
                    ApiMethodNames.FINALIZE_PACKAGE,
                    null,
                    null);
            long time = System.currentTimeMillis() - start;
            FaceSdk.getInstance().appSettings.log("Core process time " + time + " ms");
            FaceSdk.getInstance().appSettings.log(String.format("Result finalize package: %s", core != null
                    ? (core.toString().length() > 3000 ? core.toString().substring(0, 3000) : core)
                    : null));
        }

        if (core == null) {
            FaceSdk.getInstance().appSettings.log("Core response is null, detector failed");
            mainHandler.post(listener::onProcessingFailed);
            return;
        }

        int result = core.code;
        if(ResultCodes.codeOf(result) == 4) {
            FaceSdk.getInstance().appSettings.log("Core request failed, detector failed");
            mainHandler.post(listener::onProcessingFailed);
            return;
        }

        CoreResponse info = CoreResponseParser.parseResponse(core.response);
        if (info == null) {
            FaceSdk.getInstance().appSettings.logWarn("Cannot parse core response, detector failed");
            mainHandler.post(listener::onProcessingFailed);
            return;
        }

        // Modes 1 and 3 need image data and a ServiceContract listener. Other modes need images
        // and a FullStateListener, otherwise the cast throws ClassCastException.
        if(mode == 1
        || mode == 3){

            // This branch checks core.data; when the engine returned no binary data, the finalize
            // fails.
            if(core.data == null) {
                FaceSdk.getInstance().appSettings.logWarn("base64 image is null: "
                        + (info.images == null) + " request body is null, detector failed");
                mainHandler.post(listener::onProcessingFailed);
                return;
            }

            FaceSdk.getInstance().appSettings.log("Base64 image is not null");
            String base64Image = null;
            // After an abort the portrait stays null even when images exist. images[0] assumes a
            // non-empty array.
            if (!status.aborted && info.images != null) {
                base64Image = info.images[0];
            }
            ServiceContract activity = (ServiceContract) listener;
            // ImagePart bundles the package's public key, hash, portrait and raw engine data for
            // the listener.
            ImagePart imagePart = new ImagePart();
            imagePart.publicKey = info.publicKey;
            imagePart.sha256 = info.sha256;
            imagePart.portrait = base64Image;
            imagePart.imageData = core.data;

            FaceSdk.getInstance().appSettings.log("Liveness start model is null: " + (livenessModel == null));
            // The model passed to the listener is this method's argument, which may be null.
            mainHandler.post(() -> activity.startFaceDetection(imagePart, livenessModel));

        } else {

            // Any other mode fails when the response has no images; otherwise the first image goes
            // to processImageInBackground.
            if(info.images == null) {
                FaceSdk.getInstance().appSettings.logWarn("base64 image is null, detector failed");
                mainHandler.post(listener::onProcessingFailed);
                return;
            }

            FullStateListener activity = (FullStateListener) listener;
            mainHandler.post(() -> {
                activity.processImageInBackground(info.images != null ? info.images[0] : null);
            });
        }
    }

    /**
     * Reports the engine's per-frame state to the listener and returns whether detection should
     * resume. The checks run in order: injection stage first, then a stage change (the only false
     * result), then a sector change, and a face message is sent only if nothing changed. Every
     * path except the face-message path casts listener to ServiceContract.
     */
    public final boolean handleDetectionResult(CoreResponse info, ByteBuffer buffer) {

        // Injection stores the stage but not the sector, passes targetExposure to updateSector,
        // and always resumes.
        if (info.processingStage == ProcessingStage.eFL_ProcessingStage_Injection) {
            processingStage = info.processingStage;
            ServiceContract activity = (ServiceContract) listener;
            mainHandler.post(() -> activity.updateSector(info.targetExposure));
            return true;
        }

        // For example, with Normal stored and a response at another stage, that stage and its
        // sector are stored, the frame's raw bytes go to the listener, and false stops
        // runFaceDetection from resuming.
        if (info.processingStage != processingStage) {
            processingStage = info.processingStage;
            this.targetSector = info.targetSector;
            ServiceContract activity = (ServiceContract) listener;
            mainHandler.post(() -> activity.onProcessingStageChanged(buffer.array(), info.targetSector));
            return false;
        }

        // Same stage with a new sector: the sector is stored and its change is posted, and no face
        // message is sent for this frame.
        if (info.targetSector != targetSector) {
            FaceSdk.getInstance().appSettings.log("Module, set new target sector to: " + targetSector);
            targetSector = info.targetSector;
            ServiceContract activity = (ServiceContract) listener;
            mainHandler.post(() -> activity.onTargetSectorChanged(targetSector));
        } else {

            FaceOrientation face = null;
            if (info.debugOutput != null && info.debugOutput.items != null
                    && info.debugOutput.items.length > 0) {
                face = info.debugOutput.items[0].value;
            }

            // Nothing changed, so the message, readiness, current sector, face position and stage
            // are forwarded to the listener.
            mainHandler.post(() -> listener.onFaceMessage(
                    info.message,
                    info.readiness,
                    info.currentSector,
                    info.facePosition, info.processingStage));
        }

        return true;
    }

    /**
     * Starts runAbort on its own thread unless status is already aborted. livenessStartModel is
     * read now, so a later change to the field does not reach this abort.
     */
    public final void abort() {
        FaceSdk.getInstance().appSettings.log("Called abort process");
        if (!status.aborted) {
            LivenessResponse model = livenessStartModel;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> runAbort(model));
            executor.shutdown();
        }
        else FaceSdk.getInstance().appSettings.log("Detector already aborted, skip operation");
    }

    /**
     * Waits for any in-flight frame, pauses detection, then asks the engine to abort the session.
     * A null answer only updates status, an unparsable answer reports onProcessingFailed, and
     * otherwise a ServiceContract listener receives abortOperation with the model.
     */
    public final void runAbort(LivenessResponse livenessModel) {

        // Wait for the frame in progress before aborting the session. The latch is set before
        // frameInFlight is read, so a frame that ends in between counts it down.
        CountDownLatch latch = frameLatch = new CountDownLatch(1);
        if (paused && frameInFlight) {
            // The worker counts this latch down when it resumes or ends, which releases the abort.
            try {
                FaceSdk.getInstance().appSettings.log("Waiting when frame detection complete...");
                latch.await();
            } catch (InterruptedException e) {
                FaceSdk.getInstance().appSettings.logError(e);
            }
        }

        FaceSdk.getInstance().appSettings.log("Set detector on pause before abort operation");
        // Paused again after the wait, because the finished frame may have resumed detection.
        pause();

        FaceSdk.getInstance().appSettings.log("Run abourt operation");

        DetectorResponse core = null;
        FaceSdk.getInstance().appSettings.log("abort session");
        if (!LicenseManager.isEngineUnavailable()) {

            // The abort goes through PROCESS, as frame detection does, with no frame data.
            String params = "{\"abortSession\": true}";
            FaceSdk.getInstance().appSettings.log("params: " + params);
            long start = System.currentTimeMillis();
            core = EngineHolder.getEngine().processCommand(
                    null,
                    ApiMethodNames.PROCESS,
                    null,
                    params);
            long time = System.currentTimeMillis() - start;
            FaceSdk.getInstance().appSettings.log("Core process time " + time + " ms");
            FaceSdk.getInstance().appSettings.log(String.format("Result abort session: %s", core != null
                    ? (core.toString().length() > 3000 ? core.toString().substring(0, 3000) : core)
                    : null));
        }

        // As with a frame, status is updated before the null check.
        status.updateStatus(core);

        if (core != null) {
            CoreResponse info = CoreResponseParser.parseResponse(core.response);
            if (info == null) {
                mainHandler.post(listener::onProcessingFailed);
                return;
            }

            // Listeners that are not a ServiceContract receive no abort callback.
            if (listener instanceof ServiceContract) {
                ServiceContract activity = (ServiceContract) listener;
                FaceSdk.getInstance().appSettings.log("Abort, Liveness start model is null: " + (livenessModel == null));
                mainHandler.post(() -> activity.abortOperation(livenessModel));
            }
        }
    }

    /**
     * Back to a fresh session's state: not stopped, resumed, at the normal stage and sector 0.
     */
    public final void reset() {
        FaceSdk.getInstance().appSettings.log("Reset face detection module");
        stopped = false;
        // Resuming here also releases any abort waiting on the latch.
        resumeDetection();
        processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
        targetSector = 0;
    }

    /**
     * Called from runFaceDetection and reset(); it clears paused and releases a waiting abort.
     */
    public final void resumeDetection() {
        FaceSdk.getInstance().appSettings.log("Resume face detection module");
        publicResume();
    }

    private void publicResume() {
        FaceSdk.getInstance().appSettings.log("Public resume face detector module");
        // Logs the time since the previous resume as the full time for one frame: a resume at 1000
        // ms after one at 700 ms logs 300 ms. The next line then restarts that clock.
        FaceSdk.getInstance().appSettings.log("Performance: Full process time "
                + (System.currentTimeMillis() - lastTimestamp) + " ms");
        lastTimestamp = System.currentTimeMillis();
        // Clearing paused lets detectFace accept the next frame.
        paused = false;
        if (frameLatch != null) {
            // Counting down a latch that is already at zero has no further effect, so repeated
            // resumes do not disturb it.
            frameLatch.countDown();
        }
    }
}
