package app.camera;

/**
 * These fields are not final, so any reassignment changes the id seen by every later reader.
 */
public abstract class ViewIds {
    public static int toolbarId = R.id.toolbar;
    public static int previewViewId = R.id.previewView;
    public static int shutterButtonId = R.id.shutterButton;

    /** Camera overlay (ui.CameraFragment) and state screens (ui.ProcessingFragment, liveness.ProcessingFragment). */
    public static int BACK_BUTTON = R.id.back_button;
    public static int LIGHT_BUTTON = R.id.light_button;
    public static int SWITCH_BUTTON = R.id.switch_button;
    public static int HINT_LABEL = R.id.hint_label;
    public static int PROCESSING_SCREEN = R.id.processing_screen;
    public static int PROCESSING_TITLE = R.id.processing_title;
    public static int PROGRESS_BAR = R.id.progress_bar;
    public static int progressBar = R.id.progress_bar;
    public static int CLOSE_BUTTON = R.id.close_button;
    public static int RETRY_SCREEN = R.id.retry_screen;
    public static int RETRY_TITLE = R.id.retry_title;
    public static int RETRY_SUBTITLE = R.id.retry_subtitle;
    public static int SUBJECT_HINT = R.id.subject_hint;
    public static int ENVIRONMENT_HINT = R.id.environment_hint;
    public static int RETRY_BUTTON = R.id.retry_button;
    public static int SUCCESS_SCREEN = R.id.success_screen;
    public static int SUCCESS_IMAGE = R.id.success_image;
}
