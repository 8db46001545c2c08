/*
 * Shows a processing screen: inflates a layout holding a progress bar, then colors the background
 * and the spinner from the cached theme setting. Colors are read through getResources(), so the
 * observer only runs while the fragment is attached to its view lifecycle.
 */
package liveness;

import androidx.lifecycle.Observer;

import app.face.ScreenStyleId;
import app.options.ThemeStyle;
import com.ralnevio.facesdk.FaceSdk;
import ui.BaseUiFragment;
import app.camera.LayoutIds;
import app.camera.ViewIds;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public final class ProcessingFragment extends BaseUiFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the inflated view unattached; the fragment
        // framework adds it to the container itself.
        final View view = inflater.inflate(LayoutIds.processingLayout, container, false);
        ProgressBar progressBar = view.findViewById(ViewIds.progressBar);

        // The observer is tied to this view's lifecycle, so colors are reapplied on each theme
        // change and delivery stops once the view is destroyed.
        Observer<ThemeStyle> themeObserver = theme -> {
            view.setBackgroundColor(theme.getColor(ScreenStyleId.PROCESSING_SCREEN_BACKGROUND, getResources()));
            // SRC_ATOP tints only the drawable's existing pixels, so the spinner keeps its shape
            // and transparency while taking the theme color.
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(theme.getColor(ScreenStyleId.PROCESSING_SCREEN_PROGRESS, getResources()),
                            PorterDuff.Mode.SRC_ATOP);
        };
        FaceSdk.getInstance().getAppSettings().getCached().observe(getViewLifecycleOwner(), themeObserver);
        return view;
    }

    @Override
    public final View findBackButton(View fragmentView) {
        // Returns null for any view passed in, so this screen supplies no back button.
        return null;
    }
}
