/*
 * Layout resource ids kept in public static, non-final fields, so a value assigned at runtime
 * replaces the default for every later read.
 */
package app.camera;

public abstract class LayoutIds {
    public static int cameraLayoutId = R.layout.activity_video;
    public static int captureActivity = R.layout.face_capture;
    public static int CAMERA_LAYOUT = R.layout.ui_camera_overlay;
    public static int PROCESSING_LAYOUT = R.layout.ui_processing;
    public static int processingLayout = R.layout.liveness_processing;
}
