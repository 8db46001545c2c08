package app.camera;

/**
 * Not final, so a reassignment changes the layout for every later reader.
 */
public abstract class LayoutIds {
    public static int cameraLayoutId = R.layout.activity_video;
    public static int captureActivity = R.layout.face_capture;
}
