package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import common.ZoomUtils;
import lens.CameraControl;
import utils.CameraUtils;
import utils.Log;

/**
 * Base for camera implementations. It owns the shared state, preview layout sizing, frame size
 * choice, zoom steps and the delayed focus reset.
 */
public abstract class CameraFragment extends Fragment {

    public static class PreviewArea {
        public final Rect area;
        public final int rotation;

        public PreviewArea(Rect area, int rotation) {
            this.area = area;
            this.rotation = rotation;
        }
    }

    protected CameraCallback listener;

    protected View previewView;

    /**
     * State fields
     */
    protected boolean isStarted;
    protected boolean flashAvailable;
    protected boolean isCapturing;
    protected boolean isBusy; //While set, frames are not passed to the listener
    private boolean isStopping;
    protected boolean isZoomSupported;
    protected boolean afRegionsAvailable;
    protected boolean flashEnabled;
    protected boolean aeRegionsAvailable;
    protected boolean isAspectMatched; //Whether preview aspect ratio matches with the camera's
    protected boolean isAutoFocusReset;
    protected boolean isExposureStable;
    protected boolean isAeSearching;
    protected int cameraId; //ID of the current camera device, affects camera direction
    protected int sensorOrientation;
    protected int deviceOrientation; //Display rotation in degrees
    protected int maxExposureCompensation;
    protected int videoWidth;
    protected int videoHeight;

    protected int zoomStepsCount;
    protected int maxZoomSteps;
    protected int pendingFrames;
    protected float zoomRatio;
    protected float fieldOfView; //Across the sensor width, in degrees
    protected float exposureCompensationStep; //AE compensation step
    protected int previewParentWidth; //Width of the preview view
    protected int previewParentHeight; //Height of the preview view
    protected int previewSizeType;
    protected int minExposureCompensation;
    protected float focalLength;
    protected float verticalFieldOfView;
    protected List zoomList;
    protected Handler mainHandler;
    protected Runnable focusResetTask;
    protected final Object lock; //Guards the listener assignment
    protected final Handler focusHandler;
    protected final Handler resetHandler;


    public CameraFragment() {
        zoomStepsCount = maxZoomSteps = 0;
        // Defaults: 1920x1080 requested size, no camera chosen (-1), size type 1, zoom ratio 1.
        videoHeight = 1080;
        cameraId = -1;
        pendingFrames = 0;
        videoWidth = 1920;
        previewSizeType = 1;
        zoomRatio = 1;
        zoomList = new ArrayList();
        isAutoFocusReset = true;
        lock = new Object();
        // All three handlers post to the main looper, so every posted task runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        resetHandler = new Handler(Looper.getMainLooper());
        focusHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        synchronized (lock) {
            // The cast throws ClassCastException if the value is not a CameraCallback. Clearing
            // isBusy lets frames flow again.
            listener = (CameraCallback) getActivity();
            isBusy = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        Log.debug("Common version: 8.2.2478");
        // Without arguments, cameraId keeps the constructor default of -1.
        if (getArguments() != null) {
            cameraId = getArguments().getInt("cameraID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, sendFrame drops every frame.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCamera();
    }

    public final boolean isAfRegionsAvailable() {
        return afRegionsAvailable;
    }

    protected void onPhotoTaken(Bitmap bitmap) {
        // Clears the busy state so frame delivery resumes after a capture.
        pendingFrames = 0;
        isBusy = false;
    }

    protected void stopCamera() {
        // Drops every pending main-handler task before release, so none of them runs against a
        // released camera.
        mainHandler.removeCallbacksAndMessages(null);
        this.isStarted = false;
        setTorchEnabled(false);
        releaseCamera();
        cancelFocusReset();
    }

    protected void sendFrame(byte[] frame) {
        // Frames are dropped silently when there is no listener, the camera is not started, or it
        // is busy.
        if(listener != null && isStarted && !isBusy){
            listener.onFrame(frame);
        }
    }

    protected abstract void releaseCamera();

    protected abstract void setMeteringAreas(List meteringAreas);

    public abstract void setTorchEnabled(boolean torchEnabled);

    public final List getZoomList() {
        return zoomList;
    }

    public abstract void clearFocus();

    protected void cancelFocusReset() {
        // All resetHandler tasks are removed, but on focusHandler only the current focusResetTask
        // is removed.
        resetHandler.removeCallbacksAndMessages(null);
        if (focusResetTask == null) {
            return;
        }
        focusHandler.removeCallbacks(focusResetTask);
        focusResetTask = null;
    }

    public void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
    }

    /**
     * Preferred video resolution, values that are not positive are ignored
     */
    public final void setVideoSize(int width, int height) {
        // Each dimension is checked on its own. For example, setVideoSize(1280, 0) on the defaults
        // gives 1280x1080.
        if (width > 0) {
            videoWidth = width;
        }
        if (height > 0) {
            videoHeight = height;
        }
    }

    public void setPreviewSizeType(int sizeType) {
        previewSizeType = sizeType;
    }

    protected void setAutoFocusReset(boolean autoFocusReset) {
        isAutoFocusReset = autoFocusReset;
        isAeSearching = !autoFocusReset;
    }

    /**
     * Stops the camera, switches to another camera id and starts it again
     *
     * @param id camera id to switch to
     */
    public final void switchCamera(int id) {
        // Stop runs before the id changes so releaseCamera acts on the old camera. The flags below
        // are set only after resumeCamera, so resumeCamera still sees their old values.
        stopCamera();
        cameraId = id;
        resumeCamera();
        isExposureStable = false;
        isAeSearching = false;
        isAutoFocusReset = true;
    }

    public final void setFocusPoint(Point point) {
        setMeteringAreas(getFocusAreas(point));
    }

    /**
     * Calculate the preview size and its layout parameters, adjusts the layout based on the screen orientation
     *
     * @param previewParent      parent container
     * @param viewWidth          container's width
     * @param viewHeight         container's height
     * @param selectedPreviewWth size's width
     * @param selectedPreviewHgt size's height
     */
    protected void setupPreviewLayoutParams(View previewParent, int viewWidth, int viewHeight, int selectedPreviewWth, int selectedPreviewHgt) {
        if (getContext() == null) {
            return;
        }
        deviceOrientation = getDisplayOrientation();
        int screenOrientation = getResources().getConfiguration().orientation;
        // This is double division, so a zero preview height yields Infinity or NaN instead of
        // throwing.
        double previewAspectRatio = ((double) selectedPreviewWth / selectedPreviewHgt);
        // Example, portrait view 1080x2340 with preview 1920x1080: the ratios are 1.778 and 2.167,
        // which differ by more than 0.1. Since 2340 >= 1080*1.778 = 1920, the height becomes 1920
        // and the parent is laid out as 1080x1920.
        double cameraAspectRatio = screenOrientation == Configuration.ORIENTATION_PORTRAIT ? ((double) viewHeight / viewWidth) : (double) viewWidth / viewHeight;
        int previewHgt = (screenOrientation == Configuration.ORIENTATION_PORTRAIT ? viewHeight : viewWidth);
        int previewWth = (screenOrientation == Configuration.ORIENTATION_PORTRAIT ? viewWidth : viewHeight);
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // A tolerance of 0.1 between ratios. Within it the full view size is kept and
            // isAspectMatched is set.
            if (Math.abs(previewAspectRatio - cameraAspectRatio) > 0.1) {
                if (previewHgt >= viewWidth * previewAspectRatio) {
                    previewHgt = (int) (viewWidth * previewAspectRatio);
                } else {
                    previewWth = (int) (viewHeight / previewAspectRatio);
                }
            } else {
                // This class only ever sets the flag to true and never clears it.
                isAspectMatched = true;
            }
        } else if (Math.abs(previewAspectRatio - cameraAspectRatio) > 0.1) {
            if (previewHgt >= viewHeight * previewAspectRatio) {
                previewHgt = (int) (viewHeight * previewAspectRatio);
            } else {
                previewWth = (int) (viewWidth / previewAspectRatio);
            }
        } else {
            isAspectMatched = true;
        }
        ViewGroup.LayoutParams params = previewParent.getLayoutParams();
        // In landscape, previewHgt holds the long side (the view width), so the values are swapped
        // back here. The results are stored for getFocusAreas.
        params.width = previewParentWidth = screenOrientation == Configuration.ORIENTATION_PORTRAIT ? previewWth : previewHgt;
        params.height = previewParentHeight = screenOrientation == Configuration.ORIENTATION_PORTRAIT ? previewHgt : previewWth;
        // Logging only. A JSON failure does not prevent the layout update.
        try {
            String result = new JSONObject().put("setupPreviewLayoutParams", new JSONObject()
                    .put("cameraViewWidth", viewWidth)
                    .put("cameraViewHeight", viewHeight)
                    .put("previewWidth", selectedPreviewWth)
                    .put("previewHeight", selectedPreviewHgt)
                    .put("calculatedWidth", previewWth)
                    .put("calculatedHeight", previewHgt)
                    .put("previewParentWidth", previewParentWidth)
                    .put("previewParentHeight", previewParentHeight)
            ).toString();
            Log.debug(result);
        } catch (JSONException e) {
            Log.error(e);
        }
        previewParent.setLayoutParams(params);
    }

    /**
     * Calculates the display orientation in degrees
     *
     * @return display orientation
     */
    private int getDisplayOrientation() {
        Activity activity = getActivity();
        if (activity == null) {
            return 0;
        }
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        // ROTATION_0 and any unlisted value give 0 degrees.
        int orientation = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
        }
        return orientation;
    }

    public final boolean isFlashAvailable() {
        // True when the camera has a flash or is stopping, independent of isBusy.
        return flashAvailable || isStopping;
    }

    /**
     * Chooses the best frame size from frame sizes list
     *
     * @param preferredSizes list of preview sizes
     * @return selected size
     */
    Size chooseVideoSize(Size[] preferredSizes) {
        return chooseBestSize(preferredSizes, false);
    }

    /**
     * Chooses the best frame size from frame sizes list based on the preview size type
     *
     * @param preferredSizes     list of preview sizes
     * @param resetToFirstResult when true, an exact match of the preferred size is not returned early
     * @return selected size
     */
    Size chooseBestSize(Size[] preferredSizes, boolean resetToFirstResult) {
        Log.debug("Getting best suitable size for video frames");
        Log.debug("Looking for: " + videoWidth + "x" + videoHeight + " previewSizeType=" + previewSizeType + " isMax=" + resetToFirstResult);
        // Exact float equality: 1920x1080 and 1280x720 both give the same float ratio and qualify,
        // but 1440x1080 does not.
        float cameraAspectRatio = ((float) videoWidth / videoHeight);
        Size firstResult = null;
        List<Size> suitableSizes = new ArrayList<>();
        Log.debug("List of available sizes: ");
        for (Size element : preferredSizes) {
            Log.debug(element.getWidth() + "*" + element.getHeight());
            float candidateAspectRatio = (float) element.getWidth() / element.getHeight();
            if (cameraAspectRatio != candidateAspectRatio) {
                continue;
            }
            suitableSizes.add(element);
            // When resetToFirstResult is false, an exact match of the requested size is returned
            // at once, before any sorting.
            if (!resetToFirstResult && element.getWidth() == videoWidth && element.getHeight() == videoHeight) {
                return element;
            }
        }
        // Sorted widest first, so firstResult starts as the widest candidate.
        Collections.sort(suitableSizes, (s1, s2) -> Integer.compare(s2.getWidth(), s1.getWidth()));
        for (Size element : suitableSizes) {
            if (firstResult == null) {
                firstResult = element;
            }
            // Type 1 keeps the largest candidate and type 2 the smallest. Type 3 keeps the
            // smallest that still covers the requested size: for a 1920x1080 request among
            // 3840x2160, 1920x1080 and 1280x720 it returns 1920x1080. Type 4 returns the largest
            // that fits inside the request. Any other type keeps the widest.
            switch (previewSizeType) {
                case 1:
                    if (element.getHeight() < firstResult.getHeight() || element.getWidth() < firstResult.getWidth()) {
                        break;
                    }
                    firstResult = element;
                    break;
                case 2:
                    if (element.getHeight() > firstResult.getHeight() || element.getWidth() > firstResult.getWidth()) {
                        continue;
                    }
                    firstResult = element;
                    break;
                case 3:
                    if (element.getWidth() < videoWidth || element.getHeight() < videoHeight) {
                        return firstResult;
                    }
                    firstResult = element;
                    break;
                case 4:
                    if ((element.getWidth() > videoWidth) || (element.getHeight() > videoHeight)) {
                        break;
                    }
                    return element;
            }
        }
        // When no size has the requested ratio, the first offered size is used. An empty array
        // throws ArrayIndexOutOfBoundsException.
        if (firstResult != null) {
            return firstResult;
        }
        return preferredSizes[0];
    }

    /**
     * Wraps the byte array buffer
     *
     * @param buffer byte array
     * @return ByteBuffer
     */
    public final ByteBuffer wrapBuffer(byte[] buffer) {
        // Wraps without copying, so later writes to the array show through the buffer.
        return ByteBuffer.wrap(buffer);
    }

    /**
     * Get the current camera id
     *
     * @return integer representing the camera id
     */
    public final int getCameraId() {
        return this.cameraId;
    }

    public final int getSensorOrientation() {
        return this.sensorOrientation;
    }

    /**
     * Get the current position of the camera lens
     *
     * @return camera lens position
     */
    public final CameraControl getCameraPosition() {
        // Calls getCameraPosition with a null context, so implementations reached this way get no
        // context.
        return getCameraPosition(null, cameraId);
    }

    /**
     * Check whether the torch is on
     *
     * @return boolean true if the torch is on
     */
    public abstract boolean isTorchOn();

    /**
     * Get the count of available cameras
     *
     * @param context Activity context
     * @return count of available cameras
     */
    public abstract int getCameraCount(Context context);

    /**
     * Get the lens position of the camera with the given id
     *
     * @param context Activity context
     * @param id      integer representing the camera id
     * @return camera lens position
     */
    public abstract CameraControl getCameraPosition(Context context, int id);

    /**
     * Start or resume the camera
     */
    protected abstract void resumeCamera();

    /**
     * Get current video frame width
     *
     * @return integer representing the frame width
     */
    public abstract int getVideoWidth();

    /**
     * Get current video frame height
     *
     * @return integer representing the frame height
     */
    public abstract int getVideoHeight();

    /**
     * Get current camera lens aperture
     *
     * @return float representing current aperture
     */
    public abstract Float getAperture();

    /**
     * Converts the current zoom ratio into a zoom step, limited by the max zoom steps
     *
     * @return zoom step, 0 when not zoomed
     */
    protected int getZoomSteps() {
        // A ratio at or below 1 means no zoom, so ZoomUtils is not consulted.
        if (zoomRatio <= 1) {
            return 0;
        }
        int steps = ZoomUtils.findZoomStep(this, zoomRatio);
        // A step of 1 or less, or an empty zoom list, also gives 0. The cap below forces 0
        // whenever maxZoomSteps is 0.
        if ((steps <= 1) || ((zoomList == null) || (zoomList.size() == 0))) {
            return 0;
        }
        return Math.min(steps, getMaxZoomSteps());
    }

    /**
     * Applies new camera exposure compensation
     *
     * @param exposureCompensation new exposure compensation to set to
     */
    public abstract void setExposureCompensation(int exposureCompensation);

    /**
     * Get current camera's exposure compensation step
     *
     * @return camera's exposure compensation step
     */
    public float getExposureCompensationStep() {
        return exposureCompensationStep;
    }

    /**
     * Get current camera's focal length
     *
     * @return camera's focal length in mm
     */
    public float getFocalLength() {
        return focalLength;
    }

    /**
     * Get current camera's field of view
     *
     * @return camera's field of view in degrees
     */
    public float getFieldOfView() {
        return fieldOfView;
    }

    /**
     * Calculates the focus areas for the given point of the preview
     */
    protected List getFocusAreas(Point point) {
        // Uses the stored parent size, which is 0x0 until setupPreviewLayoutParams runs or while
        // previewView is null.
        int previewParentHeight = getPreviewParentHeight();
        int previewParentWidth = getPreviewParentWidth();
        boolean isFrontCamera = isFrontCamera();
        boolean cam2 = this instanceof Camera2Fragment;
        return CameraUtils.calculateFocusAreas(point.x, point.y, previewParentHeight, previewParentWidth, isFrontCamera, cam2, deviceOrientation, sensorOrientation);
    }

    /**
     * Get current camera's max exposure compensation
     *
     * @return max exposure compensation
     */
    public int getMaxExposureCompensation() {
        return maxExposureCompensation;
    }

    /**
     * Get current camera's max zoom steps count
     *
     * @return camera max zoom steps
     */
    public final int getMaxZoomSteps() {
        return this.maxZoomSteps;
    }

    /**
     * Check whether the current camera id is the front camera
     *
     * @return boolean
     */
    public boolean isFrontCamera() {
        // Only id 1 counts as front; the lens facing is not consulted.
        return this.getCameraId() == 1;
    }

    /**
     * Get current camera's min exposure compensation
     *
     * @return min exposure compensation
     */
    public int getMinExposureCompensation() {
        return minExposureCompensation;
    }

    /**
     * Get the height of the preview view
     *
     * @return integer (px)
     */
    public final int getPreviewParentHeight() {
        // Returns 0 while there is no preview view, even if a size was computed earlier.
        if (previewView == null) {
            return 0;
        }
        return previewParentHeight;
    }

    /**
     * Get the width of the preview view
     *
     * @return integer (px)
     */
    public final int getPreviewParentWidth() {
        if (previewView == null) {
            return 0;
        }
        return previewParentWidth;
    }

    public abstract int getLayoutId();

    /**
     * Reset the current focus
     */
    public void resetFocus() {
        cancelFocusReset();
        isAutoFocusReset = true;
    }

    protected void scheduleFocusReset(boolean focused) {
        // Order: set the flags, drop pending resetHandler tasks and the pending reset, run the
        // hook, then post a new reset that calls clearFocus after 2000 ms on the main thread.
        setAutoFocusReset(true);
        cancelFocusReset();
        onContinuousFocus(focused);
        focusResetTask = new Runnable() {
            @Override
            public void run() {
                Log.debug("Reset continuous focus");
                // Cleared before clearFocus, so a later cancelFocusReset finds nothing left to
                // remove.
                focusResetTask = null;
                clearFocus();
            }
        };
        focusHandler.postDelayed(focusResetTask, 2000);
    }

    /**
     * Hook for subclasses, called before the reset is scheduled.
     */
    protected void onContinuousFocus(boolean focused) {
        //Do nothing
    }

    /**
     * Get current sensor sensitivity
     *
     * @return ISO
     */
    public abstract Integer getIso();

    /**
     * Get current exposure compensation
     *
     * @return exposure compensation
     */
    public abstract Integer getExposureCompensation();

    /**
     * Get current exposure time
     *
     * @return capture exposure time in seconds
     */
    public abstract Float getExposureTime();
}
