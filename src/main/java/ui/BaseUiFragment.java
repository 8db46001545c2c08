/*
 * Shared base for the SDK fragments. On attach it takes the hosting activity as its UiListener
 * when the activity implements that interface, and takes a StringResolver from the SDK's weak
 * reference for text lookup. Both are cleared on detach. bindViews wires an optional back button
 * to notifyBack.
 */
package ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnevio.facesdk.FaceSdk;

import java.lang.ref.Reference;

import app.camera.StringResolver;

/**
 * Base class for all fragments in this package.
 *
 * @param <T> Listener interface to be called on interface actions
 */
public abstract class BaseUiFragment<T extends UiListener> extends Fragment {

  protected UiListener listener;
  protected StringResolver localizer;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    FragmentActivity activity = getActivity();
    if (activity instanceof UiListener) {
      listener = (UiListener) activity;
    }

    // When getWeakRef returns null, localizer keeps its earlier value.
    Reference reference = FaceSdk.getInstance().getWeakRef();
    if (reference != null) {
      // A cleared weak reference returns null, so localizer can be null even when the reference
      // exists.
      localizer = (StringResolver) reference.get();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // clear reference when resolver not needed anymore
    listener = null;
    localizer = null;
  }

  protected void bindViews(View view) {
    // A subclass may return null here; the back button is then left without a handler.
    View backButton = findBackButton(view);
    if (backButton != null) {
      backButton.setOnClickListener(v -> notifyBack());
    }
  }

  protected void notifyBack() {
    // Logs and returns when the activity does not implement UiListener, so clicks made before
    // attach or after detach do nothing.
    if (listener == null) {
      FaceSdk.getInstance()
          .logger
          .error("BaseUiFragment#UiListener interface is not implemented in Activity");
      return;
    }
    listener.onBack();
  }

  protected abstract View findBackButton(View view);
}
