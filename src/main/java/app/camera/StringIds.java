package app.camera;

/**
 * String resources. Not final, like ViewIds. The entry names are the keys a calling app's
 * StringResolver gets.
 */
public abstract class StringIds {
    public static int CAMERA_HINT = R.string.hint_camera;
    public static int PROCESSING_TITLE = R.string.processing_title;
    public static int RETRY_TITLE = R.string.retry_title;
    public static int RETRY_SUBTITLE = R.string.retry_subtitle;
    public static int RETRY_BUTTON = R.string.retry_button;
    public static int ENVIRONMENT_HINT = R.string.retry_hint_environment;
    public static int SUBJECT_HINT = R.string.retry_hint_subject;
    /** The same strings under the names the liveness screen uses. */
    public static int hintCaptureConditions = R.string.retry_hint_environment;
    public static int hintFaceAppearance = R.string.retry_hint_subject;
}
