/*
 * Holds styling lookups and applies them to Android views. Colors and backgrounds are keyed by
 * ScreenStyleId, images by ScreenControlId, and fonts and text sizes by ScreenWidgetId. Each apply
 * method first looks for a ready object (Drawable or Typeface), then falls back to a stored
 * resource id resolved through Resources or Context. A missing entry leaves the view as it was.
 * Builder fills the maps with per-screen defaults, and build hands its own map instances to the
 * new ThemeStyle.
 */
package app.options;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.HashMap;

import app.face.ScreenControlId;
import app.face.ScreenStyleId;
import app.face.ScreenWidgetId;
import app.camera.ColorIds;
import app.camera.DrawableIds;

public class ThemeStyle {

    /**
     * Long values keyed by ScreenStyleId. Each value is either a resource id or a raw ARGB color,
     * and readers tell them apart with getResourceTypeName.
     */
    private HashMap resourceIds;
    /**
     * Ready Drawables keyed by ScreenStyleId; resolveDrawable and applyButtonBackground check
     * these before resourceIds.
     */
    private HashMap drawables;
    /**
     * Integer drawable resource ids keyed by ScreenControlId; a value of 0 means no image.
     */
    private HashMap imageIds;
    /**
     * Ready Drawables keyed by ScreenControlId; the image-applying methods prefer these over
     * imageIds.
     */
    private HashMap images;
    /**
     * Integer font resource ids keyed by ScreenWidgetId; 0 is skipped.
     */
    private HashMap fontIds;
    private HashMap typefaces;
    /**
     * Integer sizes keyed by ScreenWidgetId; only positive values are applied, and
     * TextView.setTextSize(float) treats them as sp.
     */
    private HashMap textSizes;

    // A stored id is either a raw color value or a resource id; color resources are resolved to their value.
    public int getColor(ScreenStyleId sid, Resources res) {
        Long entry = (Long) resourceIds.get(sid);
        // With no entry the result is 0, which as a color is fully transparent.
        if (entry == null) {
            return 0;
        }
        int res_id = entry.intValue();
        // getResourceTypeName throws NotFoundException when the value is not a resource id, for
        // example a raw 0xFF00FF00. The catch lets the value fall through and be returned as the
        // color itself.
        try {
            String typeName = res.getResourceTypeName(res_id);
            if (typeName.equals("color")) {
                return res.getColor(res_id);
            }
        } catch (Resources.NotFoundException e) {
        }
        // Also reached for a resource of another type, such as a drawable id, which is returned
        // unchanged.
        return res_id;
    }

    // A drawable resource replaces the given drawable; a color tints a wrapped copy of it.
    public Drawable resolveDrawable(Drawable base, Resources res, ScreenStyleId sid) {
        // A null base or Resources yields null rather than base.
        if (base == null || res == null) {
            return null;
        }
        Drawable d = (Drawable) drawables.get(sid);
        if (d != null) {
            return d;
        }
        Long entry = (Long) resourceIds.get(sid);
        if (entry == null) {
            // With nothing stored, the caller's drawable comes back untouched.
            return base;
        }
        int res_id = entry.intValue();
        try {
            String typeName = res.getResourceTypeName(res_id);
            // A color resource is turned into its ARGB value here and used as the tint below.
            if (typeName.equals("color")) {
                res_id = res.getColor(res_id);
            } else if (typeName.equals("drawable")) {
                // A drawable resource replaces base entirely and is loaded with no theme.
                return ResourcesCompat.getDrawable(res, res_id, null);
            }
        } catch (Resources.NotFoundException e) {
        }
        // Reached for a resolved color, a raw color value, or a resource of any other type; the
        // int is applied as an ARGB tint.
        Drawable tinted = DrawableCompat.wrap(base);
        DrawableCompat.setTint(tinted, res_id);
        return tinted;
    }

    public void applyButtonBackground(Button ctl, Resources res, ScreenStyleId sid) {
        if (ctl == null || res == null) {
            return;
        }
        Drawable d = (Drawable) drawables.get(sid);
        if (d != null) {
            ctl.setBackground(d);
            return;
        }
        Long entry = (Long) resourceIds.get(sid);
        // Unlike resolveDrawable, a stored 0 is also skipped here, so the current background
        // stays.
        if (entry == null || entry.longValue() == 0) {
            return;
        }
        int res_id = entry.intValue();
        try {
            String typeName = res.getResourceTypeName(res_id);
            if (typeName.equals("color")) {
                res_id = res.getColor(res_id);
            } else if (typeName.equals("drawable")) {
                ctl.setBackground(ResourcesCompat.getDrawable(res, res_id, null));
                return;
            }
        } catch (Resources.NotFoundException e) {
        }
        // Color values tint the button's existing background instead of replacing it, so its shape
        // is kept.
        Drawable background = ctl.getBackground();
        Drawable tinted = DrawableCompat.wrap(background);
        DrawableCompat.setTint(tinted, res_id);
        ctl.setBackground(tinted);
    }

    public void applyButtonText(ScreenWidgetId wid, Context ctx, Button ctl) {
        if (ctl == null) {
            return;
        }
        if (ctx == null) {
            return;
        }
        // The size is applied before the font lookup, so it takes effect even when a Typeface
        // entry causes an early return.
        Integer textSize = (Integer) textSizes.get(wid);
        if (textSize != null && textSize > 0) {
            ctl.setTextSize(textSize);
        }
        Typeface typeface = (Typeface) typefaces.get(wid);
        // A ready Typeface wins; fontIds is not consulted.
        if (typeface != null) {
            ctl.setTypeface(typeface);
            return;
        }
        Integer entry = (Integer) fontIds.get(wid);
        if (entry == null) {
            return;
        }
        // A font id of 0 means no font; ResourcesCompat.getFont loads the font resource through
        // ctx.
        if (entry != 0) {
            ctl.setTypeface(ResourcesCompat.getFont(ctx, entry));
        }
    }

    public void applyImageButtonImage(ImageButton ctl, Resources res, ScreenControlId cid) {
        if (ctl == null || res == null) {
            return;
        }
        // Ready drawables take precedence over resource ids.
        Drawable d = (Drawable) images.get(cid);
        if (d != null) {
            ctl.setImageDrawable(d);
            return;
        }
        Integer entry = (Integer) imageIds.get(cid);
        // A missing id is treated as 0, so the image is left unchanged.
        if (entry == null) {
            entry = 0;
        }
        if (entry != 0) {
            // If the resource cannot be loaded, the exception is swallowed and the current image
            // stays.
            try {
                Drawable drawable = ResourcesCompat.getDrawable(res, entry, null);
                ctl.setImageDrawable(drawable);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Uses the same lookup order as applyImageButtonImage, but for a plain ImageView.
     */
    public void applyImageViewImage(ImageView ctl, Resources res, ScreenControlId cid) {
        if (ctl == null || res == null) {
            return;
        }
        Drawable d = (Drawable) images.get(cid);
        if (d != null) {
            ctl.setImageDrawable(d);
            return;
        }
        Integer entry = (Integer) imageIds.get(cid);
        if (entry == null) {
            entry = 0;
        }
        if (entry != 0) {
            try {
                Drawable drawable = ResourcesCompat.getDrawable(res, entry, null);
                ctl.setImageDrawable(drawable);
            } catch (Exception ex) {
            }
        }
    }

    public void applyTextViewStyle(ScreenWidgetId wid, Context ctx, TextView ctl) {
        if (ctl == null) {
            return;
        }
        if (ctx == null) {
            return;
        }
        Integer textSize = (Integer) textSizes.get(wid);
        if (textSize != null && textSize > 0) {
            // On API 26 and above, auto-sizing is switched off first so the fixed size is not
            // overridden by autosizing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctl.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            }
            ctl.setTextSize(textSize);
        }
        Typeface typeface = (Typeface) typefaces.get(wid);
        if (typeface != null) {
            ctl.setTypeface(typeface);
            return;
        }
        Integer entry = (Integer) fontIds.get(wid);
        if (entry == null) {
            return;
        }
        if (entry != 0) {
            // Any failure to load the font keeps the view's current typeface.
            try {
                ctl.setTypeface(ResourcesCompat.getFont(ctx, entry));
            } catch (Exception ex) {
            }
        }
    }

    public void applyTextViewDrawable(TextView ctl, Resources res, ScreenControlId cid) {
        if (ctl == null || res == null) {
            return;
        }
        Drawable d = (Drawable) images.get(cid);
        if (d != null) {
            // The drawable goes in the top compound slot at its intrinsic size; passing null
            // clears the left, right and bottom slots.
            ctl.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
            return;
        }
        Integer entry = (Integer) imageIds.get(cid);
        if (entry == null) {
            entry = 0;
        }
        if (entry != 0) {
            try {
                Drawable drawable = ResourcesCompat.getDrawable(res, entry, null);
                ctl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Gathers the lookup maps, starting with defaults for the onboarding, camera, retry,
     * processing and success screens.
     */
    public static final class Builder {

        private final HashMap resourceIds;
        private final HashMap drawables;
        private final HashMap imageIds;
        private final HashMap images;
        private final HashMap fontIds;
        private final HashMap typefaces;
        private final HashMap textSizes;

        public Builder() {
            resourceIds = new HashMap();
            drawables = new HashMap();
            imageIds = new HashMap();
            images = new HashMap();
            fontIds = new HashMap();
            typefaces = new HashMap();
            textSizes = new HashMap();

            setResourceId(ScreenStyleId.ONBOARDING_SCREEN_BACKGROUND, ColorIds.background);

            setResourceId(ScreenStyleId.ONBOARDING_SCREEN_BACKGROUND, ColorIds.background);
            setResourceId(ScreenStyleId.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND, DrawableIds.buttonBackground);
            // android.R.color.white is a framework color resource, so readers resolve it to its
            // color value rather than using the id.
            setResourceId(ScreenStyleId.ONBOARDING_SCREEN_START_BUTTON_TITLE, android.R.color.white);
            setResourceId(ScreenStyleId.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, ColorIds.text);
            setResourceId(ScreenStyleId.ONBOARDING_SCREEN_SUBTITLE_LABEL_TEXT, ColorIds.text);
            setResourceId(ScreenStyleId.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT, ColorIds.text);

            setResourceId(ScreenStyleId.CAMERA_SCREEN_STROKE_NORMAL, ColorIds.strokeNormal);
            setResourceId(ScreenStyleId.CAMERA_SCREEN_STROKE_ACTIVE, ColorIds.strokeActive);
            setResourceId(ScreenStyleId.CAMERA_SCREEN_SECTOR_TARGET, ColorIds.sectorTarget);
            setResourceId(ScreenStyleId.CAMERA_SCREEN_SECTOR_ACTIVE, ColorIds.sectorActive);
            // Drawable ids stored here are loaded as drawables by resolveDrawable and
            // applyButtonBackground. getColor would instead return the id itself.
            setResourceId(ScreenStyleId.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND, DrawableIds.frontHintBackground);
            setResourceId(ScreenStyleId.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT, ColorIds.frontHintText);
            setResourceId(ScreenStyleId.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND, DrawableIds.backHintBackground);
            setResourceId(ScreenStyleId.CAMERA_SCREEN_BACK_HINT_LABEL_TEXT, ColorIds.backHintText);
            setResourceId(ScreenStyleId.CAMERA_SCREEN_LIGHT_TOOLBAR_TINT, ColorIds.lightToolbarTint);
            setResourceId(ScreenStyleId.CAMERA_SCREEN_DARK_TOOLBAR_TINT, android.R.color.white);

            setResourceId(ScreenStyleId.RETRY_SCREEN_BACKGROUND, ColorIds.background);
            setResourceId(ScreenStyleId.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND, DrawableIds.buttonBackground);
            setResourceId(ScreenStyleId.RETRY_SCREEN_RETRY_BUTTON_TITLE, android.R.color.white);
            setResourceId(ScreenStyleId.RETRY_SCREEN_TITLE_LABEL_TEXT, ColorIds.text);
            setResourceId(ScreenStyleId.RETRY_SCREEN_SUBTITLE_LABEL_TEXT, ColorIds.text);
            setResourceId(ScreenStyleId.RETRY_SCREEN_HINT_LABELS_TEXT, ColorIds.text);

            setResourceId(ScreenStyleId.PROCESSING_SCREEN_BACKGROUND, ColorIds.background);
            setResourceId(ScreenStyleId.PROCESSING_SCREEN_PROGRESS, ColorIds.progress);
            setResourceId(ScreenStyleId.PROCESSING_SCREEN_TITLE, ColorIds.text);

            setResourceId(ScreenStyleId.SUCCESS_SCREEN_BACKGROUND, ColorIds.background);

            // imageIds is filled directly with boxed Integer values because the image-applying
            // methods cast entries to Integer, whereas resourceIds holds Long.
            imageIds.put(ScreenControlId.ONBOARDING_SCREEN_CLOSE_BUTTON, DrawableIds.closeButton);
            imageIds.put(ScreenControlId.ONBOARDING_SCREEN_ILLUMINATION, DrawableIds.illumination);
            imageIds.put(ScreenControlId.ONBOARDING_SCREEN_ACCESSORIES, DrawableIds.accessories);
            imageIds.put(ScreenControlId.ONBOARDING_SCREEN_CAMERA_LEVEL, DrawableIds.cameraLevel);
            imageIds.put(ScreenControlId.PROCESSING_SCREEN_CLOSE_BUTTON, DrawableIds.closeButton);
            imageIds.put(ScreenControlId.RETRY_SCREEN_CLOSE_BUTTON, DrawableIds.closeButton);
            imageIds.put(ScreenControlId.RETRY_SCREEN_HINT_ENVIRONMENT, DrawableIds.hintEnvironment);
            imageIds.put(ScreenControlId.RETRY_SCREEN_HINT_SUBJECT, DrawableIds.hintSubject);
            imageIds.put(ScreenControlId.SUCCESS_SCREEN_IMAGE, DrawableIds.successImage);
        }

        /**
         * The builder's maps are shared rather than copied, so a setResourceId call made after
         * build also changes the built ThemeStyle.
         */
        public ThemeStyle build() {
            ThemeStyle conf = new ThemeStyle();
            conf.resourceIds = this.resourceIds;
            conf.drawables = this.drawables;
            conf.imageIds = this.imageIds;
            conf.images = this.images;
            conf.fontIds = this.fontIds;
            conf.typefaces = this.typefaces;
            conf.textSizes = this.textSizes;
            return conf;
        }

        /**
         * The int is widened to Long because readers cast entries to Long; intValue later restores
         * the same int. For example, a raw color 0xFFFFFFFF is -1, stored as -1L, and read back as
         * -1. Putting the same key again replaces the earlier value.
         */
        public Builder setResourceId(ScreenStyleId sid, int id) {
            this.resourceIds.put(sid, (long) id);
            return this;
        }
    }
}
