/*
 * Checks how ThemeStyle resolves what a screen draws. Ids the app set win, unset ids fall back to
 * the theme's defaults, and a value of the wrong resource type leaves the widget's own drawable in
 * place. It also checks that ResultHolder hands out its default theme at once and its JSON only
 * after setJson, through observers that record every value they get.
 */
package app.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import app.camera.R;
import app.face.ScreenControlId;
import app.face.ScreenStyleId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

  private final Resources res = RuntimeEnvironment.getApplication().getResources();

  /**
   * Reads a drawable's colour: the centre pixel for a bitmap, otherwise the solid colour of a
   * GradientDrawable. Any other type throws a ClassCastException, so it is never given the
   * ColorDrawable.
   */
  private static int colorOf(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
      return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
    return ((GradientDrawable) drawable).getColor().getDefaultColor();
  }

  @Test
  public void resolvesWhatTheAppSetAndFallsBackOtherwise() {
    // One id of each kind: a colour resource, a plain ARGB value rather than an id, a drawable
    // resource and a string resource.
    ThemeStyle theme = new ThemeStyle.Builder()
        .setResourceId(ScreenStyleId.PROCESSING_SCREEN_PROGRESS, R.color.theme_sector_target)
        .setResourceId(ScreenStyleId.RETRY_SCREEN_TITLE_LABEL_TEXT, 0xFF00FF00)
        .setResourceId(ScreenStyleId.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND, R.drawable.theme_success_image)
        .setResourceId(ScreenStyleId.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND, android.R.string.ok)
        .build();
    assertEquals(0xFFFFB300, theme.getColor(ScreenStyleId.PROCESSING_SCREEN_PROGRESS, res));
    // The plain value is returned as it was given, not looked up as a resource.
    assertEquals(0xFF00FF00, theme.getColor(ScreenStyleId.RETRY_SCREEN_TITLE_LABEL_TEXT, res));
    // The app did not set this id, so the theme's default colour is returned.
    assertEquals(0xFF212121, theme.getColor(ScreenStyleId.PROCESSING_SCREEN_TITLE, res));

    Drawable own = new ColorDrawable(0xFF000000);
    assertEquals(0xFF43A047, colorOf(theme.resolveDrawable(own, res, ScreenStyleId.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND)));
    assertEquals(0xCC212121, colorOf(theme.resolveDrawable(own, res, ScreenStyleId.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND)));
    // a string id is no drawable: the widget keeps its own
    assertSame(own, theme.resolveDrawable(own, res, ScreenStyleId.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND));

    ImageView image = new ImageView(RuntimeEnvironment.getApplication());
    theme.applyImageViewImage(image, res, ScreenControlId.SUCCESS_SCREEN_IMAGE);
    // The unset success image falls back to a default drawn in the same colour as
    // theme_success_image above.
    assertEquals(0xFF43A047, colorOf(image.getDrawable()));
  }

  @Test
  public void holderHandsTheDefaultThemeAtOnceAndTheJsonOnceSet() throws Exception {
    ResultHolder holder = new ResultHolder();
    List<Object> seen = new ArrayList<>();
    // The observer gets the cached default theme as soon as it subscribes, so seen.get(0) is a
    // ThemeStyle.
    holder.getCached().observeForever(seen::add);
    assertEquals(0xFFFFFFFF, ((ThemeStyle) seen.get(0)).getColor(ScreenStyleId.SUCCESS_SCREEN_BACKGROUND, res));

    assertNull(holder.getPrimary());
    holder.setJson(new JSONObject().put("v", 1));
    // This observer subscribes only after the first setJson, so it gets that JSON at once and then
    // the second one: 3 entries in all.
    holder.getPrimary().observeForever(seen::add);
    JSONObject second = new JSONObject().put("v", 2);
    holder.setJson(second);
    assertEquals(3, seen.size());
    assertEquals(1, ((JSONObject) seen.get(1)).getInt("v"));
    // The same object that was set is handed on, not a copy.
    assertSame(second, seen.get(2));
  }
}
