package app.camera;

/**
 * Dimension resources. Not final, like ViewIds.
 */
public abstract class DimenIds {
    public static int ovalTopOffset = R.dimen.oval_top_offset;
}
