/*
 * Hosts a CameraFragment in a FragmentActivity that implements CameraUiFragment.CameraUiListener
 * and writes each call into a list. The tests check that the hint label comes from the resolver
 * set on the SDK singleton or, when it returns null, from the packaged text. They also check that
 * the back, switch and light buttons reach the host, that tinting with a null theme leaves the
 * hint's colour alone, and that clearing a hint during its fade leaves it GONE.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralnevio.facesdk.FaceSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.camera.StringResolver;
import app.camera.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraOverlayTest {

    /** A host screen: records what the overlay's buttons ask for. */
    public static class Host extends FragmentActivity implements CameraUiFragment.CameraUiListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Read back through isLightOn. The light clicks are expected to ask for the opposite of
         * this value.
         */
        boolean lightOn;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the views inflate under an AppCompat theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onBack() {
            calls.add("back");
        }

        @Override
        public void onSwitchCamera() {
            calls.add("switch");
        }

        @Override
        public void onLightToggled(boolean lightOn) {
            calls.add("light " + lightOn);
        }

        @Override
        public boolean isLightOn() {
            return lightOn;
        }
    }

    private static CameraFragment show(Host host) {
        CameraFragment overlay = new CameraFragment();
        // commitNow, so the fragment's view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, overlay, "uiTag").commitNow();
        return overlay;
    }

    @Test
    public void showsTheResolverHintElseThePackagedOneAndButtonsReachTheHost() {
        // Returns null for every name, so the hint must fall back to the packaged text.
        StringResolver none = name -> null;
        FaceSdk.getInstance().setResolver(none);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CameraFragment overlay = show(host);
        TextView hint = overlay.getView().findViewById(ViewIds.HINT_LABEL);
        assertEquals("Position your face in the oval", hint.getText().toString());

        // Only "hint_camera" is resolved, and every other name still falls back.
        StringResolver resolver = name -> name.equals("hint_camera") ? "Look at the camera" : null;
        FaceSdk.getInstance().setResolver(resolver);
        // A new host and overlay are built after changing the resolver, so the hint is read with
        // the new one.
        host = Robolectric.buildActivity(Host.class).setup().get();
        overlay = show(host);
        hint = overlay.getView().findViewById(ViewIds.HINT_LABEL);
        assertEquals("Look at the camera", hint.getText().toString());

        overlay.getView().findViewById(ViewIds.BACK_BUTTON).performClick();
        overlay.getView().findViewById(ViewIds.SWITCH_BUTTON).performClick();
        // With lightOn false this click records "light true". After lightOn becomes true,
        // clickLight records "light false".
        overlay.getView().findViewById(ViewIds.LIGHT_BUTTON).performClick();
        host.lightOn = true;
        overlay.clickLight();
        assertEquals("[back, switch, light true, light false]", host.calls.toString());
    }

    @Test
    public void tintWithoutAThemeKeepsTheHintAsLaidOut() {
        CameraFragment overlay = show(Robolectric.buildActivity(Host.class).setup().get());
        TextView hint = overlay.getView().findViewById(ViewIds.HINT_LABEL);
        int laidOut = hint.getCurrentTextColor();
        // With no theme, applyTint(true) is expected to keep the colour the layout gave.
        overlay.theme = null;
        overlay.applyTint(true);
        assertEquals(laidOut, hint.getCurrentTextColor());
    }

    @Test
    public void aHintClearedWhileItFadesInStaysHidden() {
        CameraFragment overlay = show(Robolectric.buildActivity(Host.class).setup().get());
        TextView hint = overlay.getView().findViewById(ViewIds.HINT_LABEL);
        overlay.setHint("Hold still");
        overlay.clearHint();
        // Advances the main looper clock by 500 ms so the fade has run out before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, hint.getVisibility());
    }
}
