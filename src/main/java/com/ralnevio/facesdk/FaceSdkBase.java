/*
 * Shared state and plumbing behind FaceSdk: the stored session callbacks, the initialized and
 * detecting flags, the service URL and per-session file logging. initCore checks its input on the
 * calling thread, sets DetectorState.paused, clears the FaceVideo folders and runs initCoreAsync
 * on a one-shot worker thread. That worker loads the resource data, applies any license, sends the
 * engine init command and hands an InitResult to deliverInitResult, which updates the flags and
 * posts the LicenseCallback to the caller's looper. launchCapture starts a session and its
 * logging, finishCapture cancels it by broadcast, and notifyCompletion ends it by calling the
 * liveness callback and resetting session state.
 */
package com.ralnevio.facesdk;

import app.face.CoreErrorCode;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralnevio.common.CameraPermissionsActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import app.camera.LocalizedBase;
import app.options.AbstractOptions;
import app.options.ResultHolder;

import face.error.FaceLibraryException;
import face.error.OfflineMatchException;

import app.core.BaseOptions;

import utils.CrashHandler;
import utils.FileUtils;
import utils.Log;
import utils.LogFormatter;

import resources.ResourceLoader;

import results.LivenessResult;

import liveness.DetectorResponse;
import liveness.DetectorState;
import liveness.EngineHolder;
import liveness.LicenseManager;
import liveness.LicenseStatus;
import liveness.InitResult;
import liveness.ResultCodes;
import liveness.InitListener;

import result.SessionResult;

import callbacks.CaptureCallback;
import callbacks.CaptureCompletion;
import callbacks.LicenseCallback;
import callbacks.LivenessCallback;
import callbacks.LivenessListener;

public abstract class FaceSdkBase extends LocalizedBase {
    /**
     * Face-capture completion; set by FaceSdk.startCapture and cleared by cancelCapture, but not
     * by notifyCompletion.
     */
    protected CaptureCompletion completion;
    protected CaptureCallback captureCallback;

    /**
     * Called and then cleared by notifyCompletion; also cleared by cancelLiveness.
     */
    protected LivenessCallback livenessCallback;
    private FileHandler logFileHandler;
    private File logFile;
    /**
     * Set by the first initCore call that gets past its checks, to a folder under the app's
     * external files directory; while null, startLogging does nothing.
     */
    private String logDirectory;
    /**
     * Folder for the current session's logs; startLogging creates it on first use and
     * notifyCompletion clears it, so the next session gets a new timestamped folder.
     */
    protected String logSessionDir;
    protected WeakReference eventListenerRef;
    /**
     * Null means the built-in default; setServiceUrl stores only values that pass its URL check.
     */
    protected String serviceUrl = null;
    protected LivenessListener livenessListener;

    /**
     * True from launchCapture until finishCapture or notifyCompletion; the start methods and
     * deinit refuse to run while it is set.
     */
    protected boolean isDetecting = false;

    /**
     * Set by deliverInitResult on success and cleared only by a successful deinit.
     */
    protected boolean isCoreInitialized;
    protected ResultHolder settings;
    protected View.OnClickListener buttonClickListener;

    /**
     * Engine response from the latest init attempt; null after a successful deinit.
     */
    protected LivenessResult lastResult;
    // 0 = idle, 1 = liveness capture, 2 = face capture
    protected int requestMode;

    FaceSdkBase() {
    }

    /**
     * Runs on a background executor, started by initCore once it has set DetectorState.paused.
     * Every exit clears paused before calling completion exactly once, since initCore treats
     * paused as init in progress.
     */
    private void initCoreAsync(final Context context, final BaseOptions configuration, final Handler handler, final LicenseCallback callback) {
        // Every exit below reports through this one listener, so flags and the callback are
        // handled in deliverInitResult alone.
        InitListener completion = new InitListener() {
            @Override
            public final void onResult(InitResult result) {
                deliverInitResult(handler, callback, result);
            }
        };

        boolean success = false;
        InitResult result = new InitResult();
        if (LicenseManager.isEngineUnavailable()) {
            DetectorState.paused = false;

            result.details = new OfflineMatchException(CoreErrorCode.MISSING_CORE);
            completion.onResult(result);
            return;
        }

        byte[] resourceDat;
        // Options select the primary loader and no options the fallback loader, both for the same
        // asset path.
        if (configuration != null) {
            resourceDat = ResourceLoader.loadPrimary(context, "Regula/faceSdkResource.dat");
        } else {
            resourceDat = ResourceLoader.loadFallback(context, "Regula/faceSdkResource.dat");
        }

        if (resourceDat == null) {
            DetectorState.paused = false;

            result.details = new OfflineMatchException(CoreErrorCode.RESOURCE_DAT_ABSENT);
            completion.onResult(result);
            return;
        }

        // The license step runs only when options were given; a null response from setLicense is
        // reported like a missing core.
        if (configuration != null) {
            DetectorResponse resp = LicenseManager.setLicense(context, configuration, resourceDat);
            result = new InitResult();
            if (resp == null) {
                DetectorState.paused = false;

                result.details = new OfflineMatchException(CoreErrorCode.MISSING_CORE);
                completion.onResult(result);
                return;
            }

            LicenseStatus status = new LicenseStatus();
            status.parseLicense(resp.response);
            // Code 7 maps to UNAVAILABLE; any other code besides 1, or a license that parses as
            // invalid, maps to BAD_LICENSE. Both carry the parsed license error and message.
            if (ResultCodes.codeOf(resp.code) == 7) {
                FaceLibraryException err = new FaceLibraryException(status.licenseError, status.message);

                DetectorState.paused = false;

                result.details = new OfflineMatchException(CoreErrorCode.UNAVAILABLE, err);
                completion.onResult(result);
                return;
            }

            if (ResultCodes.codeOf(resp.code) != 1 || !status.valid) {
                FaceLibraryException err = new FaceLibraryException(status.licenseError, status.message);

                DetectorState.paused = false;

                result.details = new OfflineMatchException(CoreErrorCode.BAD_LICENSE, err);
                completion.onResult(result);
                return;
            }

            // Marks the license as accepted; sendAutoMode reads this to pick offline matching, and
            // it stays set until deinit.
            DetectorState.finished = true;
        }

        // Once finished is set, whether just now or by an earlier init, the init command gets no
        // resource data and therefore no params JSON.
        if (DetectorState.finished)
            resourceDat = null;

        DetectorResponse resp;
        String initParamsJson = null;
        if (LicenseManager.isEngineUnavailable()) {
            resp = null;
        } else {
            // For a 1024-byte resource the params string is {"resourceDatSize":1024}.
            if (resourceDat != null) {
                JSONObject params = new JSONObject();
                try {
                    params.put("resourceDatSize", resourceDat.length);
                } catch (JSONException e) {
                    FaceSdk.getInstance().helper.error(e);
                }
                initParamsJson = params.toString();
            }

            FaceSdk.getInstance().helper.debug("Init params " + initParamsJson);

            long startTime = System.currentTimeMillis();
            // The call is timed so its duration appears in the debug log with the response.
            resp = EngineHolder.getEngine().processCommand(null, 1, resourceDat, initParamsJson);
            long endTime = System.currentTimeMillis();

            FaceSdk.getInstance().helper.debug("Init result" + ", " + (endTime - startTime) + " ms: " + resp);
        }

        DetectorState.paused = false;

        if (resp == null) {
            result.details = new OfflineMatchException(CoreErrorCode.MISSING_CORE);
            completion.onResult(result);
        } else {
            // Only a code mapping to 1 counts as success; then the engine response is parsed into
            // the result and details cleared, otherwise INTERNAL_CORE_ERROR is reported.
            success = ResultCodes.codeOf(resp.code) == 1;

            result.success = success;
            if (result.success) {
                result.response = LivenessResult.fromResponse(resp.response);
                result.details = null;
            } else {
                result.details = new OfflineMatchException(CoreErrorCode.INTERNAL_CORE_ERROR);
            }

            completion.onResult(result);
        }
    }

    /**
     * Runs on the worker thread: the flag and lastResult change there, and only the
     * LicenseCallback is posted to the handler chosen by initCore. lastResult is overwritten on
     * failure too.
     */
    private void deliverInitResult(Handler handler, LicenseCallback callback, InitResult result) {
        if (result.success) {
            isCoreInitialized = true;
        }

        lastResult = result.response;

        handler.post(() -> notifyInitResult(callback, result));
    }

    private static void notifyInitResult(LicenseCallback callback, InitResult result) {
        callback.onLicense(result.success, result.details);
    }

    protected final void initCore(Context context, BaseOptions configuration, LicenseCallback callback) {
        // Checks in order: with no callback nothing can be reported, so it returns silently; an
        // initialized core reports success without rerunning init; a set paused flag means an init
        // or deinit is already running.
        if (callback == null)
            return;

        if (context == null) {
            callback.onLicense(false, new OfflineMatchException(CoreErrorCode.CONTEXT_IS_NULL));
            return;
        }

        if (isCoreInitialized) {
            callback.onLicense(true, null);
            return;
        }

        if (DetectorState.paused) {
            callback.onLicense(false, new OfflineMatchException(CoreErrorCode.IN_PROGRESS_ALREADY));
            return;
        }
        // Set here, before the worker starts, so a second call at once sees the init in progress.
        DetectorState.paused = true;

        // The answer goes to the calling thread's looper when it has one, otherwise to the main
        // thread, so a call from a plain background thread still gets its callback.
        Looper looper = Looper.myLooper();
        if (looper == null)
            looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);

        helper.debug("initApplicationPath");

        if (logDirectory == null) {
            // Computed once; later init calls keep the first directory.
            logDirectory = new File(context.getExternalFilesDir(null), "Regula").getPath();
        }

        // Leftover FaceVideo data is deleted on each init attempt that gets this far: TEMP first,
        // then the whole folder.
        File videoDir = new File(context.getFilesDir(), "FaceVideo");
        File tmpDir = new File(videoDir, "TEMP");
        if (tmpDir.isDirectory()) {
            FileUtils.deleteRecursively(tmpDir.getPath());
        }

        if (videoDir.isDirectory()) {
            FileUtils.deleteRecursively(videoDir.getPath());
        }

        // A new single-use executor per init; shutdown lets the queued task run to the end before
        // the thread exits.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                initCoreAsync(context, configuration, handler, callback);
            }
        });
        executor.shutdown();
    }

    protected final void stopLogging() {
        // Nothing to undo when no file handler exists. Otherwise the logger is detached from
        // helper and Log before the handler leaves the root logger and is closed; logFile is
        // forgotten so an unnamed startLogging falls back to face_log.txt.
        if (logFileHandler == null)
            return;
        helper.setLogger(null);
        Log.attach(null);
        LogManager.getLogManager().getLogger("").removeHandler(logFileHandler);
        logFileHandler.close();
        logFile = null;
    }

    protected final void startLogging(String logFileName) {
        // The previous handler is removed first, so repeated calls do not stack file handlers on
        // the root logger.
        stopLogging();

        // File logging needs both a directory from initCore and helper.enabled; otherwise it
        // returns with no file logger attached.
        if (logDirectory == null || !FaceSdk.getInstance().helper.enabled)
            return;

        // One folder per session, named from the local date and time to the second, created only
        // if missing.
        if (logSessionDir == null) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            logSessionDir = logDirectory + "/face/face_log_" + timeFormat.format(date) + "/";
            File file = new File(logSessionDir);
            if (!file.exists())
                file.mkdirs();
        }

        // A given name yields face_<name>.txt; without one, an existing logFile is reused, else
        // face_log.txt.
        if (logFileName != null) {
            logFile = new File(logSessionDir, "face_" + logFileName + ".txt");
        } else if (logFile == null) {
            logFile = new File(logSessionDir, "face_log.txt");
        }

        try {
            // Uncaught exceptions on any thread go to CrashHandler while file logging runs.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            Logger log = LogManager.getLogManager().getLogger("");
            // Size limit 15728640 bytes (15 × 1024 × 1024), one file, appending to an existing
            // file.
            logFileHandler = new FileHandler(logFile.getAbsolutePath(), 15728640, 1, true);
            logFileHandler.setFormatter(new LogFormatter());
            log.addHandler(logFileHandler);

            helper.setLogger(log);
            Log.attach(helper);
            // Console output is switched off once a file logger is attached; a failure to open the
            // file leaves it unchanged.
            helper.consoleOutput = false;
        } catch (IOException error) {
            helper.error(error);
        }
    }

    /**
     * Resets mode and detecting flag at once, then asks the running capture screens to close
     * through a broadcast limited to this app's package; stored callbacks are left to the caller.
     */
    final void finishCapture(Context context) {
        requestMode = 0;

        isDetecting = false;

        Intent intent = new Intent("finishActivity");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    final void launchCapture(Context context, AbstractOptions configuration,
                             Class activityClass) {
        // Opens the permission screen, which receives the target capture activity class in
        // camActivityType along with the options.
        Intent intent = new Intent(context, CameraPermissionsActivity.class);
        intent.putExtra("configuration", configuration);
        intent.putExtra("camActivityType", activityClass);
        // True only when the stored URL equals the built-in default; null or any other URL gives
        // false.
        intent.putExtra("DoRecordLiveness", serviceUrl != null && serviceUrl.equals("https://faceapi.example"));
        intent.putExtra("serviceUrl", serviceUrl != null ? serviceUrl : "https://faceapi.example");
        // Lets startActivity work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Set after the launch request, so a second start before completion is rejected as already
        // in progress.
        isDetecting = true;

        // With logSessionDir null this creates a new session folder and writes to face_log.txt.
        FaceSdk.getInstance().startLogging(null);
    }

    final void notifyCompletion(SessionResult result) {
        helper.debug("Notify client with completion: status=" + result.getResult() +
                " exception=" + result.getError() + " tag=" + result.getTag() +
                " transactionId=" + result.getSessionId());

        // Only the liveness callback is called here; completion and requestMode are left as they
        // are.
        if (livenessCallback != null)
            livenessCallback.onCompletion(result);

        // Callbacks are dropped after the call so a second notifyCompletion cannot reach the same
        // callback.
        livenessCallback = null;
        livenessListener = null;
        captureCallback = null;

        isDetecting = false;
        buttonClickListener = null;

        // Cleared before stopLogging, so the next startLogging makes a new session folder.
        logSessionDir = null;
        stopLogging();
    }
}
