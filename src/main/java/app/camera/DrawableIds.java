/*
 * Names the drawable resources for the default theme's button, hints, close button and pictures,
 * and for the overlay views' icon and progress drawables.
 */
package app.camera;

/**
 * Drawable resources of ThemeStyle's defaults. Not final, like ViewIds.
 */
public abstract class DrawableIds {
    /**
     * Each field holds a resource id, so assigning a new one changes what every later read of that
     * field gets.
     */
    public static int buttonBackground = R.drawable.theme_button_background;
    public static int frontHintBackground = R.drawable.theme_front_hint_background;
    public static int backHintBackground = R.drawable.theme_back_hint_background;
    public static int closeButton = R.drawable.theme_close_button;
    public static int illumination = R.drawable.theme_illumination;
    public static int accessories = R.drawable.theme_accessories;
    public static int cameraLevel = R.drawable.theme_camera_level;
    public static int hintEnvironment = R.drawable.theme_hint_environment;
    public static int hintSubject = R.drawable.theme_hint_subject;
    public static int successImage = R.drawable.theme_success_image;
    /** Overlay views: the move hint icon and the helper progress, animated, static and final. */
    public static int animatedIcon = R.drawable.overlay_icon_animated;
    public static int staticIcon = R.drawable.overlay_icon_static;
    public static int finalIcon = R.drawable.overlay_icon_final;
    /**
     * The progress trio matches the icon trio state for state.
     */
    public static int animatedProgress = R.drawable.overlay_progress_animated;
    public static int staticProgress = R.drawable.overlay_progress_static;
    public static int finalProgress = R.drawable.overlay_progress_final;
}
