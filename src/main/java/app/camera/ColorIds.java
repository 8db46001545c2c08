/*
 * Names the colour resources behind the default theme's background, text, strokes, sectors, hint
 * texts, toolbar tint and progress.
 */
package app.camera;

/**
 * Colour resources of ThemeStyle's defaults. Not final, like ViewIds.
 */
public abstract class ColorIds {
    /**
     * These are resource ids, not colours, so they must be resolved against a Context before
     * anything is drawn.
     */
    public static int background = R.color.theme_background;
    public static int text = R.color.theme_text;
    public static int strokeNormal = R.color.theme_stroke_normal;
    public static int strokeActive = R.color.theme_stroke_active;
    public static int sectorTarget = R.color.theme_sector_target;
    public static int sectorActive = R.color.theme_sector_active;
    public static int frontHintText = R.color.theme_front_hint_text;
    public static int backHintText = R.color.theme_back_hint_text;
    public static int lightToolbarTint = R.color.theme_light_toolbar_tint;
    public static int progress = R.color.theme_progress;
    /** Overlay views: a sector that is not the target. */
    public static int inactiveSector = R.color.inactive_sector;
}
