/*
 * A concrete processing screen with processing, retry and success panels from the processing
 * layout. bindViews finds the panels, fills their titles, hints and buttons with localized
 * strings, and starts observing the cached theme; each theme emission recolours and restyles the
 * panels. applyState picks which retry hints are shown for the reasons given to showRetryView.
 * unbindState ends the theme observation.
 */
package ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.ralnevio.facesdk.FaceSdk;

import app.face.ScreenControlId;
import app.face.ScreenStyleId;
import app.face.ScreenWidgetId;
import app.options.ThemeStyle;
import app.camera.LayoutIds;
import app.camera.StringIds;
import app.camera.ViewIds;

/** Processing screen fragment. */
public final class ProcessingFragment extends BaseStateFragment {

  /**
   * Public view fields filled by bindViews and onCreateView and read by the theme observer.
   */
  public ProgressBar progressBar;
  public TextView retryTitle;
  public TextView retrySubtitle;
  public TextView subjectHint;
  public TextView environmentHint;
  public Button retryButton;
  public ImageButton retryCloseButton;
  public ImageView successImage;

  public TextView processingTitle;
  public View processingScreen;
  public View retryScreen;
  public View successScreen;
  public View processingCloseButton;

  /**
   * Uses the view fields without null checks, so each lookup they come from must have found a
   * view.
   */
  public final Observer<ThemeStyle> themeObserver =
      theme -> {
        progressBar
            .getIndeterminateDrawable()
            .setColorFilter(
                theme.getColor(ScreenStyleId.PROCESSING_SCREEN_PROGRESS, getResources()),
                PorterDuff.Mode.SRC_ATOP);
        processingTitle.setTextColor(theme.getColor(ScreenStyleId.PROCESSING_SCREEN_TITLE, getResources()));
        theme.applyTextViewStyle(ScreenWidgetId.PROCESSING_SCREEN, getContext(), processingTitle);
        processingScreen.setBackgroundColor(
            theme.getColor(ScreenStyleId.PROCESSING_SCREEN_BACKGROUND, getResources()));

        retryScreen.setBackgroundColor(theme.getColor(ScreenStyleId.RETRY_SCREEN_BACKGROUND, getResources()));
        theme.applyTextViewDrawable(subjectHint, getResources(), ScreenControlId.RETRY_SCREEN_HINT_SUBJECT);
        theme.applyTextViewDrawable(environmentHint, getResources(), ScreenControlId.RETRY_SCREEN_HINT_ENVIRONMENT);
        theme.applyButtonBackground(
            retryButton, getResources(), ScreenStyleId.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND);

        retryButton.setTextColor(theme.getColor(ScreenStyleId.RETRY_SCREEN_RETRY_BUTTON_TITLE, getResources()));
        theme.applyImageButtonImage(
            retryCloseButton, getResources(), ScreenControlId.RETRY_SCREEN_CLOSE_BUTTON);
        retryTitle.setTextColor(theme.getColor(ScreenStyleId.RETRY_SCREEN_TITLE_LABEL_TEXT, getResources()));
        int subtitleColor = theme.getColor(ScreenStyleId.RETRY_SCREEN_SUBTITLE_LABEL_TEXT, getResources());
        retrySubtitle.setTextColor(subtitleColor);
        int hintColor = theme.getColor(ScreenStyleId.RETRY_SCREEN_HINT_LABELS_TEXT, getResources());
        subjectHint.setTextColor(hintColor);
        environmentHint.setTextColor(hintColor);

        theme.applyTextViewStyle(ScreenWidgetId.RETRY_SCREEN_TITLE_LABEL, getContext(), retryTitle);
        theme.applyTextViewStyle(ScreenWidgetId.RETRY_SCREEN_SUBTITLE_LABEL, getContext(), retrySubtitle);
        theme.applyTextViewStyle(ScreenWidgetId.RETRY_SCREEN_HINT_LABELS, getContext(), subjectHint);
        theme.applyTextViewStyle(ScreenWidgetId.RETRY_SCREEN_HINT_LABELS, getContext(), environmentHint);
        theme.applyButtonText(ScreenWidgetId.RETRY_SCREEN_RETRY_BUTTON, getContext(), retryButton);

        if (processingCloseButton instanceof ImageButton) {
          theme.applyImageButtonImage(
              (ImageButton) processingCloseButton, getResources(), ScreenControlId.PROCESSING_SCREEN_CLOSE_BUTTON);
        }

        successScreen.setBackgroundColor(theme.getColor(ScreenStyleId.SUCCESS_SCREEN_BACKGROUND, getResources()));
        theme.applyImageViewImage(successImage, getResources(), ScreenControlId.SUCCESS_SCREEN_IMAGE);
      };

  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
    // The super call inflates the layout and runs bindViews, which already registers the theme
    // observer.
    View root = super.onCreateView(inflater, container, saveInstanceState);
    if (root == null) {
      return null;
    }

    subjectHint = root.findViewById(ViewIds.SUBJECT_HINT);
    environmentHint = root.findViewById(ViewIds.ENVIRONMENT_HINT);
    // LiveData delivers to the observer only once the fragment is started, so progressBar is set
    // here before the first theme emission uses it.
    progressBar = root.findViewById(ViewIds.PROGRESS_BAR);

    return root;
  }

  @Override
  public final View findBackButton(View parent) {
    return parent.findViewById(ViewIds.BACK_BUTTON);
  }

  @Override
  public final void bindViews(View v) {
    super.bindViews(v);

    processingScreen = v.findViewById(ViewIds.PROCESSING_SCREEN);
    // Only the title is optional; the layout must contain the retry and success views under the
    // ids used below.
    processingTitle = processingScreen.findViewById(ViewIds.PROCESSING_TITLE);
    if (processingTitle != null) {
      processingTitle.setText(
          FaceSdk.getInstance().loadString(v.getContext(), localizer, StringIds.PROCESSING_TITLE));
    }

    retryScreen = v.findViewById(ViewIds.RETRY_SCREEN);

    // txt is reused for labels that are set only once; retryTitle and retrySubtitle are looked up
    // again below for theming.
    TextView txt = retryScreen.findViewById(ViewIds.RETRY_TITLE);
    txt.setText(
        FaceSdk.getInstance().loadString(v.getContext(), localizer, StringIds.RETRY_TITLE));

    txt = retryScreen.findViewById(ViewIds.RETRY_SUBTITLE);
    txt.setText(
        FaceSdk.getInstance()
            .loadString(v.getContext(), localizer, StringIds.RETRY_SUBTITLE));

    // Kept in a field because applyState toggles its visibility.
    subjectHint = retryScreen.findViewById(ViewIds.SUBJECT_HINT);
    subjectHint.setText(
        FaceSdk.getInstance().loadString(v.getContext(), localizer, StringIds.SUBJECT_HINT));

    txt = retryScreen.findViewById(ViewIds.ENVIRONMENT_HINT);
    txt.setText(
        FaceSdk.getInstance()
            .loadString(v.getContext(), localizer, StringIds.ENVIRONMENT_HINT));

    retryButton = retryScreen.findViewById(ViewIds.RETRY_BUTTON);
    retryButton.setText(
        FaceSdk.getInstance().loadString(v.getContext(), localizer, StringIds.RETRY_BUTTON));
    // Searched inside retryScreen so the back-id button of the retry panel is styled as its close
    // button.
    retryCloseButton = retryScreen.findViewById(ViewIds.BACK_BUTTON);
    retryTitle = retryScreen.findViewById(ViewIds.RETRY_TITLE);
    retrySubtitle = retryScreen.findViewById(ViewIds.RETRY_SUBTITLE);

    successScreen = v.findViewById(ViewIds.SUCCESS_SCREEN);
    successImage = successScreen.findViewById(ViewIds.SUCCESS_IMAGE);

    // Uses the same id as findCloseButton, so the base class wires this view to onCancelClicked.
    processingCloseButton = v.findViewById(ViewIds.CLOSE_BUTTON);

    // Registered each time bindViews runs, with this fragment as lifecycle owner.
    FaceSdk.getInstance().getAppSettings().getCached().observe(this, themeObserver);
  }

  @Override
  public final void applyState(int[] hintIds) {
    // Null is treated as both reasons: the error is logged, then both hints are shown.
    if (hintIds == null) {
      hintIds = new int[] {StringIds.ENVIRONMENT_HINT, StringIds.SUBJECT_HINT};
      FaceSdk.getInstance().logger.error("Not defined error caught");
    }
    // Example: {ENVIRONMENT_HINT} shows only the environment hint; {SUBJECT_HINT}, or any other
    // single id, shows only the subject hint.
    if (hintIds.length == 1) {
      if (hintIds[0] == StringIds.ENVIRONMENT_HINT) {
        environmentHint.setVisibility(View.VISIBLE);
        subjectHint.setVisibility(View.GONE);
      } else {
        subjectHint.setVisibility(View.VISIBLE);
        environmentHint.setVisibility(View.GONE);
      }
    } else {
      // An array with two or more ids, or an empty one, shows both hints whatever the values.
      subjectHint.setVisibility(View.VISIBLE);
      environmentHint.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final View findCloseButton(View v) {
    return v.findViewById(ViewIds.CLOSE_BUTTON);
  }

  @Override
  public final View findMainView(View parent) {
    return parent.findViewById(ViewIds.PROCESSING_SCREEN);
  }

  @Override
  public final int getLayoutId() {
    return LayoutIds.PROCESSING_LAYOUT;
  }

  @Override
  public final View findRetryButton(View v) {
    return v.findViewById(ViewIds.RETRY_BUTTON);
  }

  @Override
  public final View findRetryView(View parent) {
    return parent.findViewById(ViewIds.RETRY_SCREEN);
  }

  @Override
  public final View findSuccessView(View parent) {
    return parent.findViewById(ViewIds.SUCCESS_SCREEN);
  }

  @Override
  public final void unbindState() {
    // Replaces the empty base hook by removing the observer that bindViews registered.
    FaceSdk.getInstance().getAppSettings().getCached().removeObserver(themeObserver);
  }
}
