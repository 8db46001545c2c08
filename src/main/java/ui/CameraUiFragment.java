/*
 * A base camera screen that wires switch, light and back buttons to a CameraUiListener host and
 * styles them from the SDK theme. onCreateView inflates the subclass layout, asks the find hooks
 * for the buttons and hint label, sets the localized hint and then calls bindViews. bindViews
 * attaches the click handlers and observes the cached theme with this fragment as lifecycle owner.
 * Each theme emission stores the theme, then reapplies tint and button images for the host's
 * current light state. Host callbacks are skipped with a logged error while no listener is
 * attached.
 */
package ui;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.ralnevio.facesdk.FaceSdk;
import com.ralnevio.facesdk.view.NotificationTextView;

import app.face.ScreenControlId;
import app.options.ThemeStyle;
import app.camera.StringIds;

/** Page fragment base class. */
public abstract class CameraUiFragment extends BaseUiFragment<CameraUiFragment.CameraUiListener> {

  /**
   * Filled by onCreateView from the subclass hooks; any may be null when the layout lacks the
   * view, and each setter below checks for that.
   */
  private View switchButton;
  private View lightButton;
  private View closeButton;
  private TextView hintText;
  /**
   * Null until the first theme emission; subclasses check it before styling.
   */
  protected ThemeStyle theme;

  /**
   * The theme is stored before anything is applied, so applyTint and applyButtonTheme read the new
   * value.
   */
  private final Observer<ThemeStyle> themeObserver =
      theme -> {
        this.theme = theme;

        if (listener == null) {
          FaceSdk.getInstance()
              .logger
              .error("BaseUiFragment#UiListener interface is not implemented in Activity");
          return;
        }
        applyTint(((CameraUiListener) listener).isLightOn());
        applyButtonTheme(((CameraUiListener) listener).isLightOn());
      };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(getLayoutId(), container, false);
    if (root != null) {
      switchButton = findSwitchButton(root);
      lightButton = findLightButton(root);
      hintText = findHintView(root);
      // hintText is used without a null check, so findHintView must return a view here.
      hintText.setText(
          FaceSdk.getInstance().loadString(root.getContext(), localizer, StringIds.CAMERA_HINT));
      // findBackButton runs here and again in BaseUiFragment.bindViews, so this hook is called
      // twice for each view.
      closeButton = findBackButton(root);
    }

    bindViews(root);

    return root;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void bindViews(View v) {
    super.bindViews(v);

    if (switchButton != null)
      switchButton.setOnClickListener(
          v1 -> {
            if (listener == null) {
              FaceSdk.getInstance()
                  .logger
                  .error("BaseUiFragment#UiListener interface is not implemented in Activity");
              return;
            }
            ((CameraUiListener) listener).onSwitchCamera();
          });

    if (lightButton != null)
      lightButton.setOnClickListener(
          v12 -> {
            if (listener == null) {
              FaceSdk.getInstance()
                  .logger
                  .error("BaseUiFragment#UiListener interface is not implemented in Activity");
              return;
            }
            // Requests the opposite of the host's current state: when isLightOn is true,
            // onLightChanged(false) is sent.
            onLightChanged(!((CameraUiListener) listener).isLightOn());
          });

    // LiveData drops this observer when the fragment is destroyed; unobserveTheme removes it
    // earlier.
    FaceSdk.getInstance().getAppSettings().getCached().observe(this, themeObserver);
  }

  /** Programmatically click camera switch button */
  public void clickSwitch() {
    if (switchButton != null) {
      // callOnClick runs the same handler as a tap, including its null-listener check.
      switchButton.callOnClick();
    }
  }

  /** Clears hint notifications */
  public void clearHint() {
    TextView hintView = hintText;
    if (hintView == null) return;
    // NotificationTextView handles its own display, so only a plain TextView is hidden here.
    if (hintView instanceof NotificationTextView) {
      ((NotificationTextView) hintView).setHintText(null);
    } else {
      hintView.setText(null);
      hintView.setVisibility(View.GONE);
    }
  }

  /** Programmatically click light button */
  public void clickLight() {
    if (lightButton != null) {
      lightButton.callOnClick();
    }
  }

  /**
   * Notify about frame layer position changed
   *
   * @param frame frame rect
   */
  public void onFrameChanged(RectF frame) {}

  /** Called when light state changed */
  public void onLightChanged(boolean newState) {
    if (listener == null) {
      FaceSdk.getInstance()
          .logger
          .error("BaseUiFragment#UiListener interface is not implemented in Activity");
      return;
    }
    ((CameraUiListener) listener).onLightToggled(newState);
  }

  /** Apply tint to toolbar icons according to flashlight state */
  public void applyTint(boolean lightOn) {}

  /** Unobserve theme */
  public void unobserveTheme() {
    // Removes the same observer instance that bindViews added.
    FaceSdk.getInstance().getAppSettings().getCached().removeObserver(themeObserver);
  }

  /** Sets switch button active or disabled */
  public void setSwitchEnabled(boolean enabled) {
    View switchView = switchButton;
    if (switchView == null) return;
    switchView.setEnabled(enabled);
  }

  /** Sets switch button visible or invisible */
  public void setSwitchVisibility(int visibility) {
    View switchView = switchButton;
    if (switchView == null) return;
    switchView.setVisibility(visibility);
  }

  public void setCloseVisibility(int visibility) {
    View closeView = closeButton;
    if (closeView == null) return;
    closeView.setVisibility(visibility);
  }

  /** Sets light button visible or invisible */
  public void setLightVisibility(int visibility) {
    View lightView = lightButton;
    if (lightView == null) return;
    lightView.setVisibility(visibility);
  }

  /** Set hint notification */
  public void setHint(String hint) {
    TextView hintView = hintText;
    if (hintView == null) return;
    if (hintView instanceof NotificationTextView) {
      ((NotificationTextView) hintView).setHintText(hint);
    } else {
      hintView.setText(hint);
      hintView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Animates the screen brightness up to full when the light is on, otherwise applies the given
   * brightness.
   */
  public void setBrightness(float brightness) {
    if (listener == null) {
      FaceSdk.getInstance()
          .logger
          .error("BaseUiFragment#UiListener interface is not implemented in Activity");
      return;
    }
    FragmentActivity activity = getActivity();
    if (activity != null) {
      Window window = activity.getWindow();
      WindowManager.LayoutParams lp = window.getAttributes();
      // With the light on, the brightness argument is ignored and the screen is animated from the
      // system brightness up to full.
      if (((CameraUiListener) listener).isLightOn()) {
        ContentResolver cr = activity.getContentResolver();
        // The system setting runs from 0 to 255; the default of -1 stands for an unreadable value.
        int lastValue = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1);
        // Example: a stored 128 starts at about 0.502, while 0, -1 or anything above 255 starts at
        // 0.5.
        float fFrom = (lastValue > 0 && lastValue <= 255) ? lastValue / 255.0f : 0.5f;
        // Runs for one second with the decelerate interpolator and ends at 1.0, full brightness.
        ValueAnimator animator = ValueAnimator.ofFloat(fFrom, 1).setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(
            animation -> {
              float value = (Float) animation.getAnimatedValue();
              // Reuses the lp read above and writes it back on every frame so the window takes
              // each new value.
              lp.screenBrightness = value;
              activity.getWindow().setAttributes(lp);
            });
        animator.start();
      } else {
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
      }
    }
    // Tint follows the light state even when no activity was available.
    applyTint(((CameraUiListener) listener).isLightOn());
  }

  protected abstract View findLightButton(View parent);

  protected abstract View findSwitchButton(View parent);

  protected abstract TextView findHintView(View parent);

  protected abstract int getLayoutId();

  /** Camera Fragment listener */
  public interface CameraUiListener extends UiListener {

    void onSwitchCamera();

    void onLightToggled(boolean lightOn);

    boolean isLightOn();
  }

  /** Applies theme images to the toolbar buttons */
  protected void applyButtonTheme(boolean lightOn) {
    // Without a theme the buttons keep the images from the layout.
    if (theme != null) {

      if (switchButton instanceof ImageButton) {
        theme.applyImageButtonImage(
            (ImageButton) switchButton, getResources(), ScreenControlId.CAMERA_SCREEN_SWITCH_BUTTON);
      }

      if (closeButton instanceof ImageButton) {
        theme.applyImageButtonImage(
            (ImageButton) closeButton, getResources(), ScreenControlId.CAMERA_SCREEN_CLOSE_BUTTON);
      }

      // True picks the light-on button image and false the light-off one.
      if (lightButton instanceof ImageButton && getContext() != null) {
        theme.applyImageButtonImage(
            (ImageButton) lightButton,
            getResources(),
            lightOn
                ? ScreenControlId.CAMERA_SCREEN_LIGHT_ON_BUTTON
                : ScreenControlId.CAMERA_SCREEN_LIGHT_OFF_BUTTON);
      }
    }
  }
}
