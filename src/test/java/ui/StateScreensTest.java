/*
 * Robolectric tests that put two processing fragments into a bare host activity and check their
 * views. The first test walks one fragment through its processing, retry and success states and
 * reads which of five screen parts are visible. The second test recreates a fragment's view and
 * checks that a theme change reaches only the new view. It changes the cached theme obtained
 * through FaceSdk.getInstance() and puts an empty style back at its end.
 */
package ui;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.ralnevio.facesdk.FaceSdk;

import app.face.ScreenStyleId;
import app.options.ThemeStyle;

import app.camera.StringIds;
import app.camera.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateScreensTest {

    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place before any fragment view is
            // inflated in this activity.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Lists the resource entry names of the visible parts, separated by spaces, in the array's
     * fixed order, so every expected string must follow that order. isShown is true only when
     * every ancestor is also visible. All five ids must be in the layout: a missing view gives
     * null, and the isShown call on it throws.
     */
    private static String shown(View root) {
        StringBuilder result = new StringBuilder();
        for (int id : new int[]{ViewIds.PROCESSING_SCREEN, ViewIds.RETRY_SCREEN, ViewIds.ENVIRONMENT_HINT,
                ViewIds.SUBJECT_HINT, ViewIds.SUCCESS_SCREEN}) {
            View view = root.findViewById(id);
            if (view.isShown()) {
                result.append(root.getResources().getResourceEntryName(id)).append(' ');
            }
        }
        return result.toString().trim();
    }

    @Test
    public void switchesBetweenProcessingRetryWithTheReasonsHintAndSuccess() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BaseStateFragment screen = new ProcessingFragment();
        // commitNow runs the transaction synchronously, so the fragment's view already exists on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        View root = screen.getView();
        assertEquals("processing_screen", shown(root));
        assertEquals("Retry", ((TextView) root.findViewById(ViewIds.RETRY_BUTTON)).getText().toString());

        // The liveness screen sends these ids for a capture-conditions and a face-appearance failure.
        screen.showRetryView(new int[]{StringIds.hintCaptureConditions});
        assertEquals("retry_screen environment_hint", shown(root));
        screen.showRetryView(new int[]{StringIds.hintFaceAppearance});
        assertEquals("retry_screen subject_hint", shown(root));
        screen.showRetryView(null);
        assertEquals("retry_screen environment_hint subject_hint", shown(root));

        screen.showMainView();
        assertEquals("processing_screen", shown(root));
        screen.showSuccessView();
        assertEquals("success_screen", shown(root));
    }

    @Test
    public void theLivenessSpinnerFollowsTheThemeOnItsCurrentViewOnly() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        liveness.ProcessingFragment screen = new liveness.ProcessingFragment();
        FragmentManager fragments = host.getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, screen).commitNow();
        View old = screen.getView();
        // Detaching destroys the fragment's view hierarchy and attaching builds a new one, so old
        // now holds a view the fragment no longer shows.
        fragments.beginTransaction().detach(screen).commitNow();
        fragments.beginTransaction().attach(screen).commitNow();
        // Setting old's background to colour 0 lets the last assertion show that the theme change
        // was not applied to the discarded view.
        old.setBackgroundColor(0);

        // LiveData.setValue must be called on the main thread, which is the thread Robolectric
        // runs this test on.
        MutableLiveData<ThemeStyle> themes = FaceSdk.getInstance().getAppSettings().getCached();
        themes.setValue(new ThemeStyle.Builder().setResourceId(ScreenStyleId.PROCESSING_SCREEN_BACKGROUND, 0xFF00FF00).build());
        assertEquals(0xFF00FF00, ((ColorDrawable) screen.getView().getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) old.getBackground()).getColor());
        // Puts an empty style back so the green background set above does not stay in the cached
        // settings for later readers.
        themes.setValue(new ThemeStyle.Builder().build());
    }
}
