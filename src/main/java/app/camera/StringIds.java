/*
 * Maps each capture and liveness hint, the hint panel texts, and the processing and retry screens'
 * texts to a string resource id.
 */
package app.camera;

/**
 * String resources. Not final, like ViewIds. The entry names are the keys a calling app's
 * StringResolver gets.
 */
public abstract class StringIds {
    public static int fitFaceHint = R.string.hint_fit_face;
    /**
     * sectorHint resolves to the look-straight text, and notPassedHint, further down, to the
     * one-face text.
     */
    public static int sectorHint = R.string.hint_look_straight;
    public static int moveCloserHint = R.string.hint_move_closer;
    public static int moveAwayHint = R.string.hint_move_away;
    public static int holdStillHint = R.string.hint_hold_still;
    public static int notPassedHint = R.string.hint_one_face;
    public static int turnHeadHint = R.string.hint_turn_head;
    public static int lowBrightnessHint = R.string.hint_low_brightness;
    public static int removeOcclusionHint = R.string.hint_remove_occlusion;
    /**
     * These four resolve to the turn-head up, down, left and right texts, in that order, whatever
     * their field names say.
     */
    public static int incorrectPositionHint = R.string.hint_turn_head_up;
    public static int incorrectHeadPositionHint = R.string.hint_turn_head_down;
    public static int incorrectExpressionHint = R.string.hint_turn_head_left;
    public static int incorrectStartPositionHint = R.string.hint_turn_head_right;
    public static int cameraErrorHint = R.string.hint_camera_error;
    public static int hintPanelText1 = R.string.hint_panel_text1;
    public static int hintPanelText2 = R.string.hint_panel_text2;
    public static int hintPanelText3 = R.string.hint_panel_text3;
    public static int hintPanelText4 = R.string.hint_panel_text4;
    public static int hintPanelText5 = R.string.hint_panel_text5;
    public static int hintPanelAction = R.string.hint_panel_action;
    public static int livenessStartHint = R.string.liveness_start_hint;
    public static int livenessRestartHint = R.string.liveness_restart_hint;
    /**
     * The upper-case group holds the camera hint, the processing and retry titles, the retry
     * subtitle and button, and two retry hints.
     */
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
