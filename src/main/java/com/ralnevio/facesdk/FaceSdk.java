/*
 * Public entry point of the SDK, reached as a lazily created singleton through getInstance. The
 * init methods all lead to initCore; afterwards startCapture and startLiveness check the shared
 * isCoreInitialized and isDetecting flags, store the caller's callbacks in inherited fields and
 * hand off to launchCapture with requestMode 2 or 1, and the matching cancel method acts only
 * while its mode is set. sendRequest, getService and processImage build a ServerRequest against
 * the configured service URL or the built-in default, attaching the listener held weakly through
 * setListener. deinit tears the core down and resets the shared DetectorState flags.
 */
package com.ralnevio.facesdk;

import app.face.CoreErrorCode;
import app.face.ConnectionMode;
import app.face.ProcessingError;
import app.face.SdkError;
import app.face.SessionError;
import app.options.BleOptions;
import app.options.DelayOptions;
import app.options.RequestOptions;
import app.options.ResultHolder;
import app.options.ScanOptions;
import app.options.TokenOptions;

import android.content.Context;
import android.util.Patterns;
import android.view.View;

import java.lang.ref.WeakReference;

import face.error.CameraException;
import face.error.FaceDetectionException;
import face.error.LivenessException;
import face.error.OfflineMatchException;

import listeners.EventListener;
import listeners.FaceListener;

import results.CaptureResultBuilder;
import result.ResultBuilder;
import results.LivenessResult;

import detectresult.DetectFacesResponse;

import detectrequest.DetectFacesRequest;

import matchrequest.MatchFacesRequest;

import utils.CacheManager;

import core.ServiceProvider;

import liveness.BaseRequest;
import liveness.DetectorResponse;
import liveness.DetectorState;
import liveness.EngineHolder;
import liveness.LicenseManager;
import liveness.OfflineRequest;
import liveness.RequestValidator;
import liveness.ResultCallback;
import liveness.ResultCodes;
import liveness.ServerRequest;
import liveness.ServiceHolder;

import callbacks.CaptureCallback;
import callbacks.CaptureCompletion;
import callbacks.ImageCallback;
import callbacks.LicenseCallback;
import callbacks.LivenessCallback;
import callbacks.LivenessListener;

public final class FaceSdk extends FaceSdkBase {
    /**
     * One holder for the life of the singleton; getService replaces its serverRequest on every
     * call and returns this same object.
     */
    private final ServiceHolder serviceHolder = new ServiceHolder();
    /**
     * Created by the first getInstance call; the shown code never resets it.
     */
    static FaceSdk instance;
    private String sessionId;
    /**
     * Weak reference to the listener from setListener; null until setListener is called, and if
     * the listener has been collected, get returns null and the interceptor is set to null.
     */
    WeakReference listenerRef;

    private FaceSdk() {
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static FaceSdk getInstance() {
        if (instance == null) {
            instance = new FaceSdk();
        }
        return instance;
    }

    /**
     * Capture and deliver results in a callback.
     */
    public final void startCapture(Context context, DelayOptions configuration,
                                   CaptureCompletion completion, CaptureCallback onProgress) {
        // Checks run in this order and stop at the first failure: without a completion nothing can
        // be reported, so it only logs; each later failure is reported through completion as a
        // CameraException.
        if (completion == null) {
            getInstance().helper.debug("Completion is null");
            return;
        }

        if (context == null) {
            getInstance().helper.debug("Context is null");
            completion.onCompletion(new CaptureResultBuilder().withException(new CameraException(SessionError.CONTEXT_IS_NULL)).build());
            return;
        }

        if (!isCoreInitialized) {
            getInstance().helper.debug("FaceSDK core is not initialized");
            completion.onCompletion(new CaptureResultBuilder().withException(new CameraException(SessionError.NOT_INITIALIZED)).build());
            return;
        }

        if (isDetecting) {
            getInstance().helper.debug("Is detecting face already");
            completion.onCompletion(new CaptureResultBuilder().withException(new CameraException(SessionError.IN_PROGRESS_ALREADY)).build());
            return;
        }

        // Callbacks are stored only after every check has passed, so a rejected call leaves the
        // callbacks of a running session untouched.
        this.completion = completion;
        captureCallback = onProgress;

        // Mode 2 makes cancelCapture act and makes cancelLiveness return without doing anything.
        requestMode = 2;
        // launchCapture sets isDetecting, so a second start before the session ends fails with
        // IN_PROGRESS_ALREADY.
        launchCapture(context, configuration, FaceCaptureActivity.class);
    }

    public final void startCaptureDefault(Context context, CaptureCompletion completion, CaptureCallback onProgress) {
        // Builds options with only a priority of -1 set; every other field is left to the builder.
        startCapture(context, new DelayOptions.Builder().setPriority(-1).build(), completion, onProgress);
    }

    public final void sendAutoMode(Context context, MatchFacesRequest arguments, ResultCallback callback) {
        if (!RequestValidator.validateRequest(context, arguments, callback)) {
            return;
        }

        // Offline matching is chosen when DetectorState.finished is set, which initCoreAsync does
        // once a license has been accepted and deinit clears; otherwise online. The request is
        // validated again inside sendRequest.
        sendRequest(context, arguments,
                new TokenOptions.Builder().setLevel(
                        DetectorState.finished ? ConnectionMode.OFFLINE : ConnectionMode.ONLINE).build(), callback);
    }

    public final void sendRequest(Context context, MatchFacesRequest arguments, TokenOptions configuration, ResultCallback callback) {
        if (!RequestValidator.validateRequest(context, arguments, callback)) {
            return;
        }

        CacheManager.prepareCache(context);
        CacheManager.clearCache(context);

        // A null serviceUrl, never set or rejected by setServiceUrl, falls back to the built-in
        // default address for this request only; the field is left unchanged.
        String serviceUrl = this.serviceUrl;
        if (serviceUrl == null) {
            serviceUrl = "https://faceapi.example";
        }

        BaseRequest serviceRequest;
        // Only an explicit OFFLINE level uses OfflineRequest; a null configuration or any other
        // level goes to the server.
        if (configuration != null && configuration.getLevel() == ConnectionMode.OFFLINE) {
            serviceRequest = new OfflineRequest();
        } else {
            ServerRequest sr = new ServerRequest(serviceUrl);
            // The interceptor is taken from the weak reference at request time, so it is null once
            // the listener has been collected.
            if (listenerRef != null)
                sr.interceptor = (FaceListener) listenerRef.get();
            serviceRequest = sr;
        }

        // Both request kinds report through the same callback.onResult.
        serviceRequest.sendRequest(arguments, configuration, callback::onResult);
    }

    /**
     * Returns null for a null context; otherwise the shared serviceHolder with a fresh
     * ServerRequest, so a holder returned earlier now points at the new request too.
     */
    public final ServiceProvider getService(Context context) {
        if (context == null) {
            getInstance().helper.debug("Context is null");
            return null;
        }

        CacheManager.prepareCache(context);

        String serviceUrl = this.serviceUrl;
        if (serviceUrl == null) {
            serviceUrl = "https://faceapi.example";
        }

        ServerRequest sr = new ServerRequest(serviceUrl);
        if (listenerRef != null)
            sr.interceptor = (FaceListener) listenerRef.get();
        serviceHolder.serverRequest = sr;

        return serviceHolder;
    }

    public final void cancelCapture(Context context) {
        // Acts only during a face capture; with requestMode 0 or 1 it returns at once.
        if (requestMode != 2) {
            return;
        }

        // finishCapture resets the mode and detecting flag and broadcasts the close request; the
        // capture callbacks are cleared afterwards, while livenessCallback is not touched here.
        finishCapture(context);
        completion = null;
        captureCallback = null;
    }

    public final void setListener(FaceListener listener) {
        // Held weakly, so the SDK does not keep the listener alive; each call replaces the
        // previous reference.
        listenerRef = new WeakReference(listener);
    }

    public final void setButtonClickListener(View.OnClickListener clickListener) {
        // Read by ButtonClickListener on each click and cleared by notifyCompletion when a session
        // ends, so it has to be set again for each session.
        buttonClickListener = clickListener;
    }

    public final void setServiceUrl(String serviceUrl) {
        // A null value, or one that fails Android's web URL pattern, clears the setting so the
        // default address is used.
        if (serviceUrl == null || !Patterns.WEB_URL.matcher(serviceUrl).matches()) {
            this.serviceUrl = null;
            return;
        }

        // Exactly one trailing slash is removed: a value ending in two slashes keeps one.
        if (serviceUrl.endsWith("/")) {
            serviceUrl = serviceUrl.substring(0, serviceUrl.length() - 1);
        }
        this.serviceUrl = serviceUrl;
    }

    public final void setEventListener(EventListener eventListener) {
        // Replaces the weak reference to the event listener kept in FaceSdkBase.
        eventListenerRef = new WeakReference(eventListener);
    }

    public final void startLiveness(Context context, RequestOptions configuration,
                                    LivenessCallback completion,
                                    LivenessListener progressListener) {
        // Same check order as startCapture, but failures are reported as LivenessException with
        // SdkError codes.
        if (completion == null) {
            getInstance().helper.debug("Completion is null");
            return;
        }

        if (context == null) {
            getInstance().helper.debug("Context is null");
            completion.onCompletion(new ResultBuilder().withError(
                    new LivenessException(SdkError.CONTEXT_IS_NULL)).build());
            return;
        }

        if (!isCoreInitialized) {
            getInstance().helper.debug("FaceSDK core is not initialized");
            completion.onCompletion(new ResultBuilder().withError(
                    new LivenessException(SdkError.NOT_INITIALIZED)).build());
            return;
        }

        if (isDetecting) {
            getInstance().helper.debug("Is detecting face already");
            completion.onCompletion(new ResultBuilder().withError(
                    new LivenessException(SdkError.IN_PROGRESS_ALREADY)).build());
            return;
        }

        // Stored only once every check has passed, so a running session's callbacks survive a
        // rejected call.
        livenessCallback = completion;
        livenessListener = progressListener;

        // Mode 1 makes cancelLiveness act and makes cancelCapture return without doing anything.
        requestMode = 1;
        launchCapture(context, configuration, LivenessCaptureActivity.class);
    }

    public final void startLivenessDefault(Context context, LivenessCallback completion, LivenessListener progressListener) {
        startLiveness(context, new RequestOptions.Builder().build(), completion, progressListener);
    }

    public final void cancelLiveness(Context context) {
        // Acts only during a liveness session; with requestMode 0 or 2 it returns at once.
        if (requestMode != 1) {
            return;
        }

        finishCapture(context);
        livenessCallback = null;
        livenessListener = null;
        // Also clears captureCallback, which startLiveness does not set.
        captureCallback = null;
    }

    public final boolean isCoreReady() {
        return isCoreInitialized;
    }

    public final boolean deinit() {
        // Refuses while a session runs or when the core was never initialized; both cases return
        // false with no state changed.
        if (isDetecting) {
            getInstance().helper.debug("Cannot be deinitialized during detection process");
            return false;
        }

        if (!isCoreInitialized) {
            return false;
        }

        // paused stays true during teardown, which also makes a concurrent initCore fail with
        // IN_PROGRESS_ALREADY.
        DetectorState.paused = true;

        DetectorResponse resp;
        // When the engine is unavailable no command is sent and resp stays null, so deinit returns
        // false and the core stays marked as initialized.
        if (LicenseManager.isEngineUnavailable()) {
            resp = null;
        } else {
            long startTime = System.currentTimeMillis();
            resp = EngineHolder.getEngine().processCommand(null, 4, null, null);
            long endTime = System.currentTimeMillis();

            getInstance().helper.debug("Deinit result: " + resp);
            getInstance().helper.debug("Deinit time, ms: " + (endTime - startTime));

            // The engine reference is dropped whatever result code came back.
            EngineHolder.engine = null;
        }

        DetectorState.paused = false;
        // finished is cleared, so sendAutoMode goes online again until a later init accepts a
        // license.
        DetectorState.finished = false;

        // Only a result code mapping to 1 counts; on failure isCoreInitialized and lastResult are
        // kept.
        boolean success = resp != null && ResultCodes.codeOf(resp.code) == 1;
        if (success) {
            isCoreInitialized = false;
            lastResult = null;
        }

        return success;
    }

    public final void processImage(Context context, DetectFacesRequest request, ImageCallback callback) {
        // A null callback means nothing can be reported, so it only logs; every later failure goes
        // to callback as a FaceDetectionException.
        if (callback == null) {
            getInstance().helper.debug("Completion is null");
            return;
        }

        if (context == null) {
            getInstance().helper.debug("Context is null");
            DetectFacesResponse result = new DetectFacesResponse.Builder()
                    .setException(new FaceDetectionException(ProcessingError.CONTEXT_IS_NULL, "Context cannot be null"))
                    .build();
            callback.onResult(result);
            return;
        }

        if (request == null) {
            DetectFacesResponse result = new DetectFacesResponse.Builder()
                    .setException(new FaceDetectionException(ProcessingError.REQUEST_FAILED, "Input request cannot be null"))
                    .build();
            callback.onResult(result);
            return;
        }

        if (request.getImage() == null) {
            DetectFacesResponse result = new DetectFacesResponse.Builder()
                    .setException(new FaceDetectionException(ProcessingError.REQUEST_FAILED, "Image cannot be null"))
                    .build();
            callback.onResult(result);
            return;
        }

        // Either params or a scenario is enough to send the request; only when both are null does
        // it fail below. Unlike sendRequest, the cache is prepared but not cleared.
        if (request.getParams() != null || request.getScenario() != null) {
            CacheManager.prepareCache(context);

            String serviceUrl = this.serviceUrl;
            if (serviceUrl == null) {
                serviceUrl = "https://faceapi.example";
            }
            ServerRequest sr = new ServerRequest(serviceUrl);
            if (listenerRef != null)
                sr.interceptor = (FaceListener) listenerRef.get();
            // The asynchronous response is forwarded to the callback unchanged.
            sr.fetchAsync(request, imageResult -> callback.onResult(imageResult));
            return;
        }

        // Reached only when the request has an image but neither params nor a scenario.
        DetectFacesResponse result = new DetectFacesResponse.Builder()
                .setException(new FaceDetectionException(ProcessingError.REQUEST_FAILED, "Configuration and scenario cannot be null both"))
                .build();
        callback.onResult(result);
    }

    public final ResultHolder getAppSettings() {
        // Created on first access and kept for later calls.
        if (settings == null) {
            settings = new ResultHolder();
        }

        return settings;
    }

    public final String getVersion() {
        return "7.1.3897";
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final String getServiceUrl() {
        // Hides the built-in default: returns null both when nothing was set and when the stored
        // value equals the default address.
        String url = serviceUrl;
        if (url != null && url.equals("https://faceapi.example")) {
            return null;
        }

        return serviceUrl;
    }

    public final LivenessResult getLastResult() {
        // Replaced on every init attempt that reaches deliverInitResult, and set to null by a
        // successful deinit.
        return lastResult;
    }

    public final void initDefault(Context context, LicenseCallback callback) {
        // A null configuration makes initCoreAsync use the fallback resource loader and skip the
        // license step.
        initCore(context, null, callback);
    }

    public final void initWithOptionalLicense(Context context, ScanOptions configuration, LicenseCallback callback) {
        // Requires a non-null license key; otherwise the callback, when given, gets
        // LICENSE_IS_NULL and initCore is never run.
        if (configuration != null && configuration.getLicenseKey() != null) {
            initCore(context, configuration, callback);
            return;
        }

        if (callback != null) {
            callback.onLicense(false, new OfflineMatchException(CoreErrorCode.LICENSE_IS_NULL));
        }
    }

    public final void initWithLicense(Context context, BleOptions configuration, LicenseCallback callback) {
        // A null configuration is reported as LICENSE_IS_NULL; any non-null one goes to initCore
        // without further checks here.
        if (configuration == null) {
            if (callback != null) {
                callback.onLicense(false, new OfflineMatchException(CoreErrorCode.LICENSE_IS_NULL));
            }
            return;
        }

        initCore(context, configuration, callback);
    }
}
