/*
 * Holds the styleable arrays the overlay views read their attributes from, and each attribute's
 * index within those arrays.
 */
package app.camera;

/**
 * Styleables of the overlay views and the indices of their attributes. Not final, like ViewIds.
 */
public abstract class AttrIds {
    public static int[] faceAreaView = R.styleable.FaceAreaView;
    /**
     * The two colour indices point into faceAreaView; showBlinkingAnimation points into
     * notificationTextView.
     */
    public static int overlayDarkColor = R.styleable.FaceAreaView_overlayDarkColor;
    public static int overlayLightColor = R.styleable.FaceAreaView_overlayLightColor;
    public static int[] notificationTextView = R.styleable.NotificationTextView;
    public static int showBlinkingAnimation = R.styleable.NotificationTextView_showBlinkingAnimation;
}
