/*
 * A concrete camera screen that finds its toolbar buttons and hint label by fixed view ids and
 * styles them from the theme. The find hooks run when the base class builds the view, and each
 * also keeps its view in a field here for later styling. applyTint picks one toolbar colour for
 * the light state, applies it to the close, switch and light buttons as a colour filter, then
 * restyles the hint label. A light toggle also swaps the light button image. The styling helpers
 * return early when their view is missing.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.face.ScreenControlId;
import app.face.ScreenStyleId;
import app.face.ScreenWidgetId;
import app.options.ThemeStyle;
import app.camera.ColorIds;
import app.camera.DrawableIds;
import app.camera.LayoutIds;
import app.camera.ViewIds;
import compat.DrawableLoader;

/** Page fragment class. */
public class CameraFragment extends CameraUiFragment {

  private View switchButton2;
  private View lightButton2;
  private View closeButton2;
  private TextView hintLabel;

  @Override
  protected View findBackButton(View parent) {
    // Kept as closeButton2 so tintClose can reach the view found under the back button id.
    closeButton2 = parent.findViewById(ViewIds.BACK_BUTTON);

    return closeButton2;
  }

  @Override
  protected View findLightButton(View parent) {
    lightButton2 = parent.findViewById(ViewIds.LIGHT_BUTTON);
    return lightButton2;
  }

  @Override
  protected TextView findHintView(View parent) {
    hintLabel = parent.findViewById(ViewIds.HINT_LABEL);
    return hintLabel;
  }

  /**
   * True selects the front hint colour and false the back one; callers pass the light state here.
   */
  private int hintTextColor(ThemeStyle themeStyle, boolean duringCapture) {
    return duringCapture
        ? themeStyle.getColor(ScreenStyleId.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT, getResources())
        : themeStyle.getColor(ScreenStyleId.CAMERA_SCREEN_BACK_HINT_LABEL_TEXT, getResources());
  }

  private Drawable hintBackground(ThemeStyle themeStyle, Context context, boolean duringCapture) {
    // Each branch hands the loaded default drawable to resolveDrawable together with the matching
    // front or back style id.
    Drawable result =
        duringCapture
            ? DrawableLoader.getDrawable(context, DrawableIds.frontHintBackground)
            : DrawableLoader.getDrawable(context, DrawableIds.backHintBackground);

    if (duringCapture) {
      return themeStyle.resolveDrawable(
          result, getResources(), ScreenStyleId.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND);
    }
    return themeStyle.resolveDrawable(
        result, getResources(), ScreenStyleId.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND);
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.CAMERA_LAYOUT;
  }

  @Override
  protected View findSwitchButton(View parent) {
    switchButton2 = parent.findViewById(ViewIds.SWITCH_BUTTON);
    return switchButton2;
  }

  @Override
  public void onLightChanged(boolean lightOn) {
    // The base call reports to the listener or logs, then the image swap runs either way, even
    // with no listener set.
    super.onLightChanged(lightOn);
    updateLightIcon(lightOn);
  }

  @Override
  public void applyTint(boolean lightOn) {
    int toolbarTint = toolbarTint(lightOn);

    // All three buttons get the same colour from toolbarTint.
    tintClose(toolbarTint);
    tintSwitch(toolbarTint);
    tintLight(toolbarTint);

    // The light state is passed on as duringCapture, so light on selects the front hint colour and
    // background.
    updateHint(lightOn);
  }

  public int getHintTextColor(boolean duringCapture) {
    return hintTextColor(theme, duringCapture);
  }

  public Drawable getHintBackground(Context context, boolean duringCapture) {
    return hintBackground(theme, context, duringCapture);
  }

  protected void tintSwitch(int color) {
    View switchBtn = switchButton2;
    if (switchBtn == null) return;

    if (switchBtn instanceof ImageButton)
      ((ImageButton) switchBtn).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
  }

  protected void tintClose(int color) {
    View closeBtn = closeButton2;
    if (closeBtn == null) return;

    if (closeBtn instanceof ImageButton)
      ((ImageButton) closeBtn).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
  }

  protected void updateLightIcon(boolean lightOn) {
    View lightBtn = lightButton2;
    // Needs both the button and a theme; the context check below guards getResources, which throws
    // when the fragment is not attached.
    if (lightBtn == null || theme == null) return;

    if (lightBtn instanceof ImageButton && getContext() != null) {
      theme.applyImageButtonImage(
          (ImageButton) lightButton2,
          getResources(),
          lightOn
              ? ScreenControlId.CAMERA_SCREEN_LIGHT_ON_BUTTON
              : ScreenControlId.CAMERA_SCREEN_LIGHT_OFF_BUTTON);
    }
  }

  protected void tintLight(int color) {
    View lightBtn = lightButton2;
    if (lightBtn == null) return;

    if (lightBtn instanceof ImageButton)
      ((ImageButton) lightBtn).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
  }

  protected void setHintBackground(Drawable background) {
    View label = hintLabel;
    if (label == null) {
      return;
    }

    // Posted to the label so the background is set on the UI thread; the lambda reads hintLabel
    // again when it runs.
    label.post(() -> hintLabel.setBackground(background));
  }

  protected void updateHint(boolean lightOn) {
    final Context context = getContext();

    // Without a theme the hint keeps its layout colour and background.
    if (theme == null) return;
    setHintTextColor(getHintTextColor(lightOn));
    // Without a context the background step is skipped, but the text colour is still set.
    if (context != null) {
      setHintBackground(getHintBackground(context, lightOn));
    }
  }

  protected void setHintTextColor(int color) {
    if (hintLabel != null && theme != null) {
      // The widget style is applied first so the colour set next is the last one written.
      theme.applyTextViewStyle(ScreenWidgetId.CAMERA_SCREEN_HINT_LABEL, getContext(), hintLabel);
      hintLabel.setTextColor(color);
    }
  }

  /**
   * With a theme, light on maps to the light toolbar tint style and light off to the dark one.
   */
  protected int toolbarTint(boolean lightOn) {
    // Without a theme, the light-on state uses lightToolbarTint and the light-off state uses
    // white.
    if (theme == null)
      return lightOn ? getResources().getColor(ColorIds.lightToolbarTint) : Color.WHITE;
    else
      return lightOn
          ? theme.getColor(ScreenStyleId.CAMERA_SCREEN_LIGHT_TOOLBAR_TINT, getResources())
          : theme.getColor(ScreenStyleId.CAMERA_SCREEN_DARK_TOOLBAR_TINT, getResources());
  }
}
