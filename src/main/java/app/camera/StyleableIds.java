package app.camera;

/**
 * Style resources. Not final, like ViewIds.
 */
public abstract class StyleableIds {
    /** Default values of the face area attributes. */
    public static int defaultTheme = R.style.FaceSdkDefaultTheme;
}
