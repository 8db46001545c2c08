/*
 * Boots FaceCaptureActivity under Robolectric with DelayOptions in the "configuration" extra,
 * after CameraStandIn has added the two cameras and granted the camera permission, with
 * FrameReader active as a shadow. The preview gets a surface, then the test polls the main looper
 * until the switch button leaves VISIBLE. It then checks the switch and light buttons are
 * INVISIBLE and the back button is VISIBLE.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.ralnevio.facesdk.FaceCaptureActivity;

import app.camera.ViewIds;
import app.options.DelayOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.FrameReader.class)
public class CameraOverlayScreenTest {

    @Test
    public void lightSwitchAndCloseButtonsFollowTheOptionsOnceTheCameraIsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must happen before the activity is built, so the cameras and permission exist when the
        // capture screen sets up.
        CameraStandIn.install(app);
        DelayOptions options = new DelayOptions.Builder().setEnabled(false).setOffline(false).setVerbose(true).build();
        FaceCaptureActivity screen = Robolectric.buildActivity(FaceCaptureActivity.class,
                new Intent(app, FaceCaptureActivity.class).putExtra("configuration", options)).setup().get();
        View preview = screen.getSupportFragmentManager().findFragmentByTag("cameraFragmentTag").getView();
        // The view found under `ViewIds.shutterButtonId` in the camera fragment is cast to
        // TextureView and given a surface, which notifies its listener.
        CameraStandIn.showPreview((TextureView) preview.findViewById(ViewIds.shutterButtonId));
        View overlay = screen.getSupportFragmentManager().findFragmentByTag("uiTag").getView();

        View switchButton = overlay.findViewById(ViewIds.SWITCH_BUTTON);
        // Up to 500 rounds of idling plus 5 ms sleeps, about 2.5 s, since the button changes only
        // after work that the looper and time must let through. The loop stops as soon as the
        // button is no longer visible.
        for (int i = 0; i < 500 && switchButton.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // If the loop ran out, the button is still VISIBLE and this assertion fails.
        assertEquals(View.INVISIBLE, switchButton.getVisibility());
        assertEquals(View.INVISIBLE, overlay.findViewById(ViewIds.LIGHT_BUTTON).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(ViewIds.BACK_BUTTON).getVisibility());
    }
}
