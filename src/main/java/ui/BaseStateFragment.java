/*
 * Builds a screen from three sibling views (main, retry and success) and switches which of them is
 * visible. onCreateView inflates the subclass layout and hands it to bindViews, which wires the
 * retry and close buttons to the hosting capture activity and stores the three views found through
 * the abstract hooks. The show methods read those stored fields, so they can be called only after
 * bindViews has run.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevio.facesdk.FaceSdk;
import com.ralnevio.facesdk.LivenessCaptureActivity;

/** Base fragment that switches between main, retry and success views. */
public abstract class BaseStateFragment extends BaseUiFragment<ProcessingListener> {

  private View mainView;
  private View retryView;
  private View successView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(getLayoutId(), container, false);
    bindViews(root);

    return root;
  }

  /** Try to bind all required input controls to {@link #listener} */
  @Override
  protected void bindViews(View v) {
    // Lets the base class wire the back button before the retry and close buttons are added here.
    super.bindViews(v);

    View retryButton = findRetryButton(v);
    if (retryButton != null) {
      retryButton.setOnClickListener(
          v1 -> {
            // listener is set in onAttach only when the activity implements UiListener; without it
            // the click is logged and dropped.
            if (listener == null) {
              FaceSdk.getInstance()
                  .logger
                  .error("BaseUiFragment#UiListener interface is not implemented in Activity");
              return;
            }
            ((LivenessCaptureActivity) listener).restartLiveness();
          });
    }
    View closeButton = findCloseButton(v);

    if (closeButton != null) {
      closeButton.setOnClickListener(
          v12 -> {
            if (listener == null) {
              FaceSdk.getInstance()
                  .logger
                  .error("BaseUiFragment#UiListener interface is not implemented in Activity");
              return;
            }
            ((LivenessCaptureActivity) listener).onCancelClicked();
          });
    }

    // Kept in fields because the show methods read them later instead of searching the layout
    // again.
    mainView = findMainView(v);
    retryView = findRetryView(v);
    successView = findSuccessView(v);
  }

  /** Unsubscribe from states dispatcher */
  public void unbindState() {}

  /** Show main (processing) view and hide the retry view */
  public final void showMainView() {
    mainView.setVisibility(View.VISIBLE);
    retryView.setVisibility(View.INVISIBLE);
  }

  /** Show retry view with defined error message and hide the main view */
  public final void showRetryView(int[] hintIds) {
    // The subclass picks which hints appear before the retry view becomes visible.
    applyState(hintIds);
    mainView.setVisibility(View.INVISIBLE);
    retryView.setVisibility(View.VISIBLE);
  }

  /** Show success view and hide others */
  public final void showSuccessView() {
    mainView.setVisibility(View.INVISIBLE);
    retryView.setVisibility(View.INVISIBLE);

    successView.setVisibility(View.VISIBLE);
  }

  /**
   * Receives the hint string ids given to showRetryView; the array may be null.
   */
  protected abstract void applyState(int[] hintIds);

  protected abstract int getLayoutId();

  protected abstract View findRetryButton(View v);

  protected abstract View findCloseButton(View v);

  protected abstract View findMainView(View parent);

  protected abstract View findRetryView(View parent);

  protected abstract View findSuccessView(View parent);
}
