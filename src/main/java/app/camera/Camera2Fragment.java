/*
 * Runs a Camera2 preview inside a TextureView and also sends each preview frame to an ImageReader
 * for processing. resumeCamera starts two handler threads and opens the camera once the texture is
 * ready. The open callback then builds one CaptureRequest.Builder that targets both the preview
 * surface and the reader. Most setters below (ISO, exposure, metering, torch, focus) edit that
 * shared builder and resend it as the repeating request. The capture callback reads each result to
 * track ISO stability, AE searching, the focus outcome and the latest exposure values.
 * releaseCamera tears down the session, device, reader and threads.
 */
package app.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.core.content.ContextCompat;

import lens.CameraControl;
import utils.CameraUtils;
import utils.Log;

public class Camera2Fragment extends CameraFragment {

    /**
     * Camera callbacks, capture results and ImageReader callbacks run on this thread's looper. It
     * and frameThread exist only from resumeCamera until releaseCamera.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * A second thread that converts frames to NV21 and bitmaps, so conversion work is kept off the
     * camera thread.
     */
    private HandlerThread frameThread;
    Handler frameHandler;
    TextureView textureView;
    /**
     * Chosen from outputSizes in openCameraInternal. It sizes the texture buffer and the
     * ImageReader, and it is reported as the video width and height.
     */
    Size previewSize;
    private Surface previewSurface;
    private Size[] outputSizes;
    // Create an ImageReader that'll provide preview data
    private ImageReader imageReader;

    /**
     * Shared with ImageAvailableHandler. It is false while a frame is being converted or
     * delivered, and any newer frame that arrives then is dropped, not queued.
     */
    boolean readyForFrame = true;

    /**
     * Decides what the capture callback does with each result, and tells the frame handler whether
     * a frame is a photo. It is written by the capture callback and by the focus methods.
     */
    int captureState;
    private static final int CAPTURE_STATE_PREVIEW = 0;
    private static final int CAPTURE_STATE_FOCUS_LOCKED = 1;
    private static final int CAPTURE_STATE_FOCUS_UNLOCKED = 2;
    static final int CAPTURE_STATE_CAPTURE = 3;

    /**
     * Wall-clock time of the previous onImageAvailable call, used only to log the gap between
     * frames.
     */
    long lastFrameTimeMs;

    CameraDevice cameraDevice;

    private CameraManager cameraManager;

    /**
     * Keeps the last crop region and AE rectangles so they can be written into the request
     * builder.
     */
    private final MeteringState meteringState = new MeteringState();

    /**
     * The latest exposure values, copied from results only while in the preview state. The getters
     * return them, and each one is null until such a result arrives.
     */
    private Float aperture;
    private Float exposureTime;
    private Integer iso;
    private Float frameDuration;
    private Integer exposureCompensation;

    /**
     * Counts how many results in a row repeated lastIso; see the capture callback.
     */
    private int sameIsoCount = 0;
    private int lastIso;
    private final int maxAeRegions = 3;
    private CameraCaptureSession captureSession  = null;

    /**
     * Assigned only in setZoom, which reloads it on every call. openCameraInternal uses a local
     * variable of the same name, and readCharacteristics uses a parameter of that name. Metering
     * and the fallback crop lookup therefore need setZoom to have succeeded first.
     */
    private CameraCharacteristics cameraCharacteristics;

    /**
     * The single builder that every setting goes into. It is created for each session in
     * createCameraPreviewSession and set to null in releaseCamera. Setters edit it and then call
     * startRepeatingRequest so the change reaches the camera.
     */
    private CaptureRequest.Builder captureRequestBuilder;

    /**
     * Measured size of the texture view, used to lay out the preview once the camera opens.
     */
    int viewWidth;
    int viewHeight;

    /**
     * Set by the first frame after a start so that the texture view is shown.
     */
    boolean previewShown = false;
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // The post in onViewCreated may not have run when the surface arrives, so the size is
            // measured here as a fallback.
            if (viewHeight == 0 || viewWidth == 0) {
                viewHeight = textureView.getMeasuredHeight();
                viewWidth = textureView.getMeasuredWidth();
            }
            openCameraInternal(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            // Refits the preview buffer to the new view size; the camera is not reopened.
            transformImage(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the SurfaceTexture.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

    };
    /**
     * Passes the opened device back to this fragment, which then builds the capture session.
     */
    private CameraDevice.StateCallback cameraStateCallback = new CameraStateCallback(this);

    /**
     * Here we handle the notify that preview frame is ready for analysis.
     * Note: This is called on a non-UI thread each time the frame becomes available.
     */
    private final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageAvailableHandler(this);

    /**
     * Sends one request built from the current state of the builder, and its results arrive at
     * captureCallback. resetFocus uses it to send a one-shot AF cancel without leaving that cancel
     * in the repeating request. It does nothing until the session is configured.
     */
    private void captureStill() {
        if (captureRequestBuilder == null || captureSession == null) return;

        try {
            captureSession.capture(captureRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            Log.error(e);
        }
    }

    /**
     * quitSafely lets messages already queued run before each looper ends. Each handler is checked
     * instead of its thread because the two are set and cleared together.
     */
    private void stopBackgroundThreads() {
        if (backgroundHandler != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
        if (frameHandler != null) {
            frameThread.quitSafely();
            frameThread = null;
            frameHandler = null;
        }
    }

    /**
     * Tracks exposure and focus state reported by the capture results.
     */
    private final CameraCaptureSession.CaptureCallback captureCallback =
            new CameraCaptureSession.CaptureCallback() {

                // Starts at -1, which matches no AF state, so the first non-null state always
                // counts as a change.
                private int lastAfState = -1;

                @Override
                public void onCaptureCompleted(CameraCaptureSession session,
                                               CaptureRequest request,
                                               TotalCaptureResult result){
                    super.onCaptureCompleted(session, request, result);

                    final Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);

                    Integer af = result.get(CaptureResult.CONTROL_AF_STATE);
                    Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
                    Integer exposureComp = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
                    Long exposure_time = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                    Long frameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION);
                    Float aperture = result.get(CaptureResult.LENS_APERTURE);

                    // Builds a one-line log from the fields that are present; absent fields are
                    // left out.
                    StringBuilder sb = new StringBuilder();

                    if (iso != null) {
                        sb.append("iso: ").append(iso);
                    }

                    if (exposure_time != null) {
                        sb.append(" | exposure time: ").append(CameraUtils.formatExposureTime(exposure_time));
                    }


                    if (af != null) {
                        sb.append(" | af: ").append(af);
                    }

                    if (aperture != null) {
                        sb.append(" | aperture: ").append(aperture);
                    }

                    Log.info(sb.toString());

                    // The same non-null ISO on more than three results in a row sets isExposureStable.
                    // With ISO 100 five times, the count reaches 4 on the fifth result. A null ISO
                    // resets lastIso to 0.
                    if (iso != null && iso == lastIso) {
                        if (++sameIsoCount > 3) {
                            isExposureStable = true;
                            Log.info("exposure completed");
                        }
                        lastIso = iso;
                    } else {
                        lastIso = iso != null ? iso : 0;
                        sameIsoCount = 0;
                        isExposureStable = false;
                    }

                    // isAeSearching follows AE searching, except while waiting on a focus result,
                    // when it keeps its last value.
                    if (captureState != CAPTURE_STATE_FOCUS_UNLOCKED) {
                        isAeSearching = aeState != null && aeState == CaptureResult.CONTROL_AE_STATE_SEARCHING;
                        if (isAeSearching) {
                            Log.info("Camera is focusing");
                        }
                    }

                    // Only the preview state copies result values into the fields the getters
                    // return. Values seen during a focus or capture sequence are not reported.
                    switch (captureState) {
                        case CAPTURE_STATE_PREVIEW: {
                            if (exposure_time != null) {
                                // Converts nanoseconds to seconds: 10,000,000 ns gives 0.01.
                                exposureTime = exposure_time / 1e9f;
                            }

                            if (aperture != null) {
                                Camera2Fragment.this.aperture = aperture;
                            }

                            if (iso != null) {
                                Camera2Fragment.this.iso = iso;
                            }
                            if (frameDuration != null) {
                                Camera2Fragment.this.frameDuration = frameDuration / 1e9f;
                                Log.info("mFrameDuration: " + Camera2Fragment.this.frameDuration);
                            }
                            if (exposureComp != null) {
                                Camera2Fragment.this.exposureCompensation = exposureComp;
                            }
                            break;
                        }
                        case CAPTURE_STATE_FOCUS_LOCKED:
                            if (af != null && af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED) {
                                break;
                            }
                            break;
                        // A focus outcome is reported when AF moves into a locked or passively
                        // focused state. A result with no AF state (null) counts as success.
                        // notifyFocusResult sets captureState back to preview, so later results do
                        // not report again.
                        case CAPTURE_STATE_FOCUS_UNLOCKED:
                            if (af == null) {
                                notifyFocusResult(true);
                            } else if ((af != lastAfState) &&
                                    (af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                                            af == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED ||
                                            af == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED)) {
                                // NOT_FOCUSED_LOCKED is the only one of the three states that is
                                // reported as a failure.
                                notifyFocusResult(af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                                        af == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED);
                            }
                            break;
                        case CAPTURE_STATE_CAPTURE:
                            // Intentionally left blank
                    }

                    // Only non-null states are remembered, so a null result in between does not
                    // make the next repeated state look new.
                    if (af != null && af != lastAfState) {
                        lastAfState = af;
                    }
                }
            };

    /**
     * Runs from the device's onOpened on the camera thread. It needs previewSize, the texture's
     * SurfaceTexture and imageReader, all set up by openCameraInternal. Session creation is
     * asynchronous, and isStarted becomes true only in onConfigured.
     */
    final void createCameraPreviewSession() {
        if (cameraDevice == null || imageReader == null) return;

        try {
            final SurfaceTexture texture = textureView.getSurfaceTexture();

            // We configure the size of default buffer to be the size of camera preview we want.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            // This is the output Surface we need to start preview.
            previewSurface = new Surface(texture);

            // We set up a CaptureRequest.Builder with the output Surface.
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(previewSurface);

            // The ImageReader surface receives the frames for processing
            captureRequestBuilder.addTarget(imageReader.getSurface());

            // For camera id 2 on a device with a manual sensor, continuous AF is not requested;
            // onConfigured sets a fixed ISO and exposure time instead. In every other case the
            // camera gets continuous-picture AF with an idle trigger.
            if (cameraId != 2 || !CameraUtils.hasManualSensor()) {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }

            // The session's output list has to contain every surface the requests target, so it
            // holds the same two surfaces.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The device may be released while the session is being configured; in
                            // that case the session is not used.
                            if (Camera2Fragment.this.cameraDevice == null) return;

                            // Runs before captureSession is set, so it only writes the crop region
                            // and reloads the characteristics field. The repeating request that
                            // follows carries the crop to the camera.
                            setZoom(getZoomSteps());

                            captureSession = session;

                            startRepeatingRequest();

                            if (cameraId == 2 && CameraUtils.hasManualSensor()) {
                                // Manual values are ISO 120 and an exposure of 10,000,000 ns (10
                                // ms). Each call turns AE off and resends the request.
                                setIso(120);
                                setExposureTimeNs(10000000);
                            }

                            captureState = CAPTURE_STATE_PREVIEW;
                            isStarted = true;
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            isStarted = false;
                        }
                    }, backgroundHandler
            );
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Returns the region that metering coordinates are mapped into. That is the crop set by
     * setZoom if the builder has one. Otherwise it is the active array shifted to start at 0,0: an
     * active array of (8, 8, 4008, 3008) becomes (0, 0, 4000, 3000).
     */
    private Rect getSensorCropRegion() {
        if (captureRequestBuilder != null) {
            final Rect zoomRect = captureRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
            if (zoomRect != null) return zoomRect;
        }

        Rect sensorRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        sensorRect.right = sensorRect.right - sensorRect.left;
        sensorRect.left = 0;
        sensorRect.bottom = sensorRect.bottom - sensorRect.top;
        sensorRect.top = 0;
        return sensorRect;
    }

    /**
     * Fills the base-class capability fields from the opened camera: flash, AF and AE region
     * support, the zoom table, the compensation range and step, the focal length and the field of
     * view. openCameraInternal calls it once per open.
     */
    private void readCharacteristics(CameraCharacteristics cameraCharacteristics) {
        Boolean available = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // setMeteringAreas requires AE region support.
        flashAvailable = available != null && available;

        Integer afRegions = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        afRegionsAvailable = afRegions != null && afRegions >= 1;

        Integer aeRegions = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        aeRegionsAvailable = aeRegions != null && aeRegions >= 1;

        float maxDigitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

        isZoomSupported = maxDigitalZoom > 0;

        if (isZoomSupported) {


            float min_zoom = 1.0f;
            float max_zoom = maxDigitalZoom;

            // Builds a zoom table with about 20 steps per doubling, spaced geometrically from 1x
            // to the maximum and stored in hundredths. For a maximum of 4.0, n_steps is 40 and
            // each step multiplies by about 1.0353. That gives 100, 103, 107, ... 386 and finally
            // 400: 41 entries, so maxZoomSteps is 40. For a maximum of 1.0, n_steps is 0, the loop
            // does not run, and the list is just 100 and 100.
            int n_steps = (int) (20.0 * Math.log(max_zoom + 1e-11)/Math.log(2.0));
            double scale_step = Math.pow(max_zoom,1.0/n_steps);

            Log.info("n_steps: " + n_steps);
            Log.info("scale_factor: " + scale_step);

            zoomList = new ArrayList<>();
            zoomList.add((int)((min_zoom)*100));

            double scale_factor = min_zoom;

            // The loop adds n_steps - 1 intermediate values. The maximum is then added straight
            // from max_zoom, not from the running product.
            for(int i=0;i<n_steps-1;i++){
                scale_factor *= scale_step;
                zoomList.add((int)((scale_factor)*100));
            }

            zoomList.add((int)((max_zoom)*100));
            maxZoomSteps = zoomList.size() - 1;
        }

        Range<Integer> exposureRangeLimits = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

        // The lower and upper AE compensation bounds, which setExposureCompensation clamps to, and
        // the compensation step.
        minExposureCompensation = exposureRangeLimits.getLower();

        maxExposureCompensation = exposureRangeLimits.getUpper();

        exposureCompensationStep = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();

        float[] availableFocalLengths = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);

        if (availableFocalLengths != null && availableFocalLengths.length > 0) {

            SizeF sensorSize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (sensorSize != null) {
                float w = sensorSize.getWidth();
                float h = sensorSize.getHeight();
                // Each angle comes from the first listed focal length as 2 * atan(size / (2 *
                // focal)). A sensor 6.4 mm wide with a 4.0 mm lens gives 2 * atan(0.8), about 77.3
                // degrees.
                float widthAngle = (float) (2 * Math.atan(w / (availableFocalLengths[0]*2)));
                float heightAngle = (float) (2 * Math.atan(h / (availableFocalLengths[0]*2)));

                fieldOfView = (float) Math.toDegrees(widthAngle);
                verticalFieldOfView = (float) Math.toDegrees(heightAngle);
            }

            focalLength = availableFocalLengths[0];
        }

    }

    /**
     * Crops the sensor about its centre by the factor in zoomList at the given step. It returns
     * false and changes nothing if zoom is unavailable, the builder is missing, the step is too
     * large or the characteristics cannot be read. It only edits the builder, so the caller has to
     * restart the repeating request for the crop to take effect.
     */
    private boolean setZoom(int step) {
        if (zoomList.size() == 0) {
            Log.info("Zoom not supported");
            return false;
        }

        if (captureRequestBuilder == null) return false;

        if (step >= zoomList.size()) {
            Log.warn("invalid zoom value" + step);
            return false;
        }

        try {
            // The only place that sets the cameraCharacteristics field that the metering code
            // relies on.
            cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
        } catch (CameraAccessException e) {
            Log.warn("Could not get camera characteristics: " + e.getMessage());
            return false;
        }

        float zoom = (Integer) zoomList.get(step) / 100.0f;

        Rect sensorRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        if (sensorRect == null) return false;

        int left;
        int right;
        int top;
        int bottom;

        // Half-sizes of the crop window. On a 4000x3000 array at zoom 2.0, hwidth is 1000 and
        // hheight is 750 around the centre (2000, 1500), giving the rect (1000, 750, 3000, 2250).
        int hwidth = (int) (sensorRect.width() / (2.0 * zoom));
        int hheight = (int) (sensorRect.height() / (2.0 * zoom));
        int cwidth = sensorRect.width() / 2;
        int cheight = sensorRect.height() / 2;

        left = cwidth - hwidth;
        right = cwidth + hwidth;

        top = cheight - hheight;
        bottom = cheight + hheight;

        Log.info("Zoom: " + zoom +
        " hwidth: " + hwidth +
        " hheight: " + hheight +
        " sensor_rect left: " + sensorRect.left +
        " sensor_rect top: " + sensorRect.top +
        " sensor_rect right: " + sensorRect.right +
        " sensor_rect bottom: " + sensorRect.bottom +
        " left: " + left +
        " top: " + top +
                " right: " + right +
                " bottom: " + bottom);

        meteringState.cropRegion = new Rect(left, top, right, bottom);
        meteringState.applyCropRegion(captureRequestBuilder);

        // Recorded only after the crop is stored, so a failed call leaves the step unchanged.
        zoomStepsCount = step;

        return true;
    }

    /**
     * Must run before openCameraInternal, which passes backgroundHandler to the ImageReader and to
     * openCamera.
     */
    private void startBackgroundThreads() {
        backgroundThread = new HandlerThread("camera_background_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());

        frameThread = new HandlerThread("frame_background_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper());
    }

    private void openCameraInternal(int width, int height) {

        // Does nothing while a device is held, or when the fragment has no context.
        if (null != cameraDevice || getContext() == null) {
            return;
        }

        // Without CAMERA permission this returns silently; the permission must be requested before
        // resumeCamera.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        try {

            CameraCharacteristics cameraCharacteristics;

            // -1 means no camera was chosen; the first back-facing one is taken. If none faces
            // back, the last camera listed is taken.
            if (cameraId == -1) {
                final String[] ids = cameraManager.getCameraIdList();
                cameraCharacteristics = null;
                // Each iteration overwrites cameraId and cameraCharacteristics. The values left
                // after the loop belong to the camera where it stopped.
                for (final String id : ids) {
                    cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
                    cameraId = Integer.parseInt(id);

                    // Pick the first back-facing camera.
                    Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);

                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        break;
                    }
                }
            } else {
                cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
            }

            // The sensor orientation in degrees.
            sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

            Log.info("Hardware level (full == 1, legacy == 2, limited == 0): " + cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL).intValue());

            final StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // Sizes usable for a SurfaceTexture output; chooseVideoSize picks the preview size
            // from these.
            outputSizes = map.getOutputSizes(SurfaceTexture.class);

            previewSize = chooseVideoSize(outputSizes);

            Log.info("Chosen size: " + previewSize.getWidth() + "*" + previewSize.getHeight());

            // ImageReader is a class that allows for the application to read image data rendered into a {@link Surface}.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, /*maxImages*/3);
            // Frame callbacks run on the camera thread. With at most three images outstanding,
            // ImageAvailableHandler closes each image before the heavier work is queued.
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);

            readCharacteristics(cameraCharacteristics);

            Log.info("Chosen size: " + textureView.getWidth() + "*" + textureView.getHeight());

            // Fits the preview to the view before the camera starts producing frames.
            transformImage(width, height);

            // This call is asynchronous. CameraStateCallback.onOpened, on the camera thread,
            // continues with createCameraPreviewSession.
            cameraManager.openCamera(String.valueOf(cameraId), cameraStateCallback, backgroundHandler);

            final View frag = getView();
            if (frag != null) {
                View toolbar = frag.findViewById(ViewIds.toolbarId);
                if (toolbar != null) {
                    toolbar.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception e) {
            // Failures are only logged; the caller is not told.
            Log.error(e);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.cameraLayoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = (CameraManager) getContext().getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Rebuilds the request from the builder and replaces the repeating request, which is how each
     * setting change takes effect. It does nothing before onConfigured or after release.
     */
    private void startRepeatingRequest() {
        if (captureSession == null || captureRequestBuilder == null) {
            return;
        }
        try {
            captureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            Log.error(e);
        }
    }

    /**
     * Fits the camera buffer to the view. At 90 or 270 rotation, the buffer rect swaps the preview
     * width and height and is centred on the view. The matrix maps the view onto that rect and
     * scales by the larger view/preview ratio to fill the view. It then rotates by 90 * (rotation
     * - 2): -90 for ROTATION_90 and +90 for ROTATION_270. At 180 it only rotates; at 0 the
     * identity matrix is set.
     */
    private void transformImage(int viewWidth, int viewHeight) {
        final Activity activity = getActivity();
        if (textureView == null || previewSize == null || activity == null) {
            return;
        }
        Log.info("transformImage mTextureView W*H: " + textureView.getWidth() + "*" + textureView.getHeight());
        Log.info("transformImage mPreviewSize W*H: " + previewSize.getWidth() + "*" + previewSize.getHeight());
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // With a 1920x1080 view and a 1280x720 preview, both ratios are 1.5, so the scale is
            // 1.5.
            float scale = Math.max((float) viewHeight / previewSize.getHeight(),
                                (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = view.findViewById(ViewIds.shutterButtonId);
        previewView = view.findViewById(ViewIds.previewViewId);
        // Runs after layout, when the measured size is known. onSurfaceTextureAvailable covers the
        // case where the surface arrives first.
        textureView.post(new Runnable() {
            @Override
            public void run() {
                viewHeight = textureView.getMeasuredHeight();
                viewWidth = textureView.getMeasuredWidth();
            }
        });
    }

    @Override
    public CameraControl getCameraPosition(Context context, int id) {
        // Falls back to the context's manager when onCreate has not yet run.
        return CameraUtils.getCameraPosition(cameraManager == null && context != null ? (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE) : cameraManager, id);
    }

    @Override
    protected void resumeCamera() {
        startBackgroundThreads();
        // If the surface already exists the listener will not be called, so the camera is opened
        // directly. Otherwise opening waits for onSurfaceTextureAvailable.
        if (textureView.isAvailable()) {
            openCameraInternal(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Uses the passed context, so it does not depend on onCreate. An access error counts as zero
     * cameras.
     */
    @Override
    public int getCameraCount(Context context) {
        int numberOfCameras = 0;
        CameraManager cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            numberOfCameras = cameraManager.getCameraIdList().length;

        } catch (CameraAccessException e) {
            numberOfCameras = 0;
        }
        return numberOfCameras;
    }

    @Override
    public Float getAperture() {
        return aperture;
    }

    @Override
    public Float getExposureTime() {
        return exposureTime;
    }

    @Override
    public Integer getExposureCompensation() {
        return exposureCompensation;
    }

    @Override
    public Integer getIso() {
        return iso;
    }

    /**
     * Reports the mode last written to the builder, not a value read back from the camera.
     */
    @Override
    public boolean isTorchOn() {
        if (captureRequestBuilder == null) return false;
        Integer mode = captureRequestBuilder.get(CaptureRequest.FLASH_MODE);
        return mode != null && mode.equals(CaptureRequest.FLASH_MODE_TORCH);
    }

    /**
     * Cancels AF with one captureStill request. It then sets the trigger back to idle before
     * restarting the repeating request, so the cancel is sent once and not with every frame.
     * captureState returns to preview.
     */
    @Override
    public void resetFocus() {
        if (captureRequestBuilder == null) return;
        super.resetFocus();
        // Cancel any pending auto-focus trigger.
        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);

        captureStill();

        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        captureState = CAPTURE_STATE_PREVIEW;
        startRepeatingRequest();
        setAutoFocusReset(true);
    }

    /**
     * Stops the repeating request before closing the session. It then removes the request targets,
     * releases the preview surface and closes the device and reader, and stops the threads last.
     * It resets the flags and the ISO count ready for the next resumeCamera.
     */
    @Override
    protected void releaseCamera() {
        if (captureSession != null) {
            try {
                // An error here is logged and the teardown continues.
                captureSession.stopRepeating();
            } catch (Exception e) {
                Log.error(e);
            }
            captureSession.close();
            captureSession = null;
        }
        if (captureRequestBuilder != null) {
            captureRequestBuilder.removeTarget(previewSurface);
            if (imageReader != null) captureRequestBuilder.removeTarget(imageReader.getSurface());
            previewSurface.release();
            previewSurface = null;
            captureRequestBuilder = null;
        }
        // The next setZoom reloads it.
        cameraCharacteristics = null;
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        cancelFocusReset();

        // The view is hidden until the first frame after the next start, which previewShown =
        // false and readyForFrame = true allow.
        textureView.setVisibility(View.INVISIBLE);
        isCapturing = false;
        isBusy = false;
        previewShown = false;
        readyForFrame = true;
        outputSizes = null;
        // Later frames see a null frameHandler and are dropped.
        stopBackgroundThreads();
        sameIsoCount = 0;
        lastIso = 0;
    }

    /**
     * Turns AE off so that the given exposure time in nanoseconds is used, e.g. 10,000,000 for 10
     * ms. The sensitivity in effect is whatever the builder holds, as set by setIso.
     */
    public void setExposureTimeNs(long value) {
        if (captureRequestBuilder == null) return;
        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        captureRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, value);
        startRepeatingRequest();
    }

    @Override
    public void setExposureCompensation(final int newExpValue) {
        if (captureRequestBuilder == null) return;

        int value = newExpValue;

        // Clamps to the range read in readCharacteristics: with a range of -12 to 12, a request of
        // 20 becomes 12.
        if (value < minExposureCompensation) {
            value = minExposureCompensation;
        } else if (value > maxExposureCompensation) {
            value = maxExposureCompensation;
        }

        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, value);

        startRepeatingRequest();
    }

    /**
     * Like setExposureTimeNs, it turns AE off so that the given sensitivity is used.
     */
    public void setIso(int newIsoValue) {
        if (captureRequestBuilder == null) return;
        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        captureRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, newIsoValue);

        startRepeatingRequest();
    }

    /**
     * Valid only after openCameraInternal has chosen previewSize.
     */
    @Override
    public int getVideoWidth() {
        return previewSize.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return previewSize.getHeight();
    }

    /**
     * Converts each area into a MeteringRectangle in the coordinates of the current crop region,
     * stores the rectangles in meteringState and resends the request. It acts only once the
     * session is configured, the characteristics field is loaded and the camera reports AE
     * regions. A null or empty list changes nothing.
     */
    @Override
    protected void setMeteringAreas(List meteringAreas) {
        if (captureRequestBuilder == null ||
                captureSession == null ||
                cameraCharacteristics == null ||
                !aeRegionsAvailable ||
                meteringAreas == null ||
                meteringAreas.isEmpty()) return;

        Rect cropRegion = getSensorCropRegion();

        Integer maxRegionsAe = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);

        // A camera that reports no AE regions has its stored rectangles cleared.
        if (maxRegionsAe == null || maxRegionsAe <= 0) {
            meteringState.meteringRectangles = null;
            return;
        }

        meteringState.meteringRectangles = new MeteringRectangle[meteringAreas.size()];

        int index = 0;
        // The raw list is treated as holding MeteringArea items, giving one rectangle per area in
        // list order.
        for (MeteringArea area : (List<MeteringArea>) meteringAreas) {
            meteringState.meteringRectangles[index++] = CameraUtils.toMeteringRectangle(cropRegion, area);
        }

        meteringState.applyMeteringRegions(captureRequestBuilder);

        startRepeatingRequest();
    }

    /**
     * Called on the camera thread from the capture callback. The reset is scheduled on the main
     * thread, while captureState goes back to preview at once so the next result does not report
     * again.
     */
    protected void notifyFocusResult(final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scheduleFocusReset(success);
            }
        });
        captureState = CAPTURE_STATE_PREVIEW;
    }

    /**
     * resetFocus already restarts the request; the second restart here carries the
     * continuous-picture AF mode.
     */
    @Override
    public void clearFocus() {
        if (captureRequestBuilder == null) return;
        // Stop the camera from preview focus sweep.
        resetFocus();

        // Turn AF back on.
        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

        startRepeatingRequest();
    }

    @Override
    public void setTorchEnabled(boolean isChecked) {
        // Torch changes are made only once the session is started and the camera has a flash.
        if (!isFlashAvailable() || !isStarted || captureRequestBuilder == null || captureSession == null) {
            return;
        }

        captureRequestBuilder.set(CaptureRequest.FLASH_MODE, isChecked ?
                CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);

        startRepeatingRequest();
    }

    /**
     * Holds the crop region and AE rectangles apart from the builder. Each apply method writes its
     * value only when that value and the builder are present.
     */
    private class MeteringState {
        private MeteringRectangle[] meteringRectangles;
        private Rect cropRegion;

        private void applyMeteringRegions(CaptureRequest.Builder requestBuilder) {
            if (meteringRectangles == null ||
                    requestBuilder == null ||
                    cameraCharacteristics == null) return;

            // AE regions are written only if the camera reports at least one. This needs the
            // fragment's characteristics field to be set, as it is after setZoom.
            Integer maxRegionsAe = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);

            if (maxRegionsAe == null || maxRegionsAe <= 0) return;

            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRectangles);
        }

        private void applyCropRegion(CaptureRequest.Builder requestBuilder) {
            if (cropRegion == null ||
                    requestBuilder == null) return;
            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }
    }
}
