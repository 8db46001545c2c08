/*
 * Names the resources for the oval's top offset and the two border widths, normal and active.
 */
package app.camera;

/**
 * Dimension resources. Not final, like ViewIds.
 */
public abstract class DimenIds {
    public static int ovalTopOffset = R.dimen.oval_top_offset;
    public static int borderWidthActive = R.dimen.border_width_active;
    public static int borderWidthNormal = R.dimen.border_width_normal;
}
