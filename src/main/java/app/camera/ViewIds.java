package app.camera;

/**
 * These fields are not final, so any reassignment changes the id seen by every later reader.
 */
public abstract class ViewIds {
    public static int toolbarId = R.id.toolbar;
    public static int previewViewId = R.id.previewView;
    public static int shutterButtonId = R.id.shutterButton;
}
