/*
 * Runs Camera2Fragment under Robolectric inside a host activity, with CameraStandIn installed and
 * its FrameReader shadow active. The tests show the preview, wait for the camera to open, push
 * drawn pictures through as NV21 frames, and then switch cameras or lose them. Host receives
 * frames and recording changes through CameraCallback. await lets main-looper callbacks and
 * background work catch up before each check.
 */
package app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import lens.CameraControl;
import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.FrameReader.class)
public class Camera2FragmentTest {

    /**
     * Activity that hosts the fragment and records the frames and the latest recording flag the
     * fragment reports.
     */
    public static class Host extends FragmentActivity implements CameraCallback {
        /**
         * A copy-on-write list lets the test read while frames are being appended, possibly from
         * another thread.
         */
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        boolean recording;
        Camera2Fragment camera;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(0x7f0a7777);
            setContentView(container);
            // Installed before the fragment is added, so the fragment opens cameras from
            // CameraStandIn.
            CameraStandIn.install(this);
            camera = new Camera2Fragment();
            Bundle args = new Bundle();
            args.putInt("cameraID", 0);
            camera.setArguments(args);
            // commitNow attaches the fragment at once, so its view exists when setup() returns.
            getSupportFragmentManager().beginTransaction().add(container.getId(), camera, "cameraFragmentTag").commitNow();
        }

        @Override
        public void onFrame(byte[] data) {
            frames.add(data);
        }

        @Override
        public void onRecordingChanged(boolean recording) {
            this.recording = recording;
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of running main-looper tasks and sleeping 5 ms, about 2.5 seconds,
        // before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void opensCameraDeliversDrawnFramesAndSwitchesCamera() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Camera2Fragment camera = host.camera;
        // Making the preview available is what starts the camera.
        CameraStandIn.showPreview((TextureView) camera.getView().findViewById(ViewIds.shutterButtonId));
        await(() -> camera.isStarted && host.recording);
        assertEquals("0", camera.cameraDevice.getId());
        assertEquals(CameraControl.BACK, camera.getCameraPosition());

        // The largest 16:9 size for the default 1920x1080 request; left half white, right half black.
        assertEquals(1280, camera.getVideoWidth());
        assertEquals(720, camera.getVideoHeight());
        Bitmap picture = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        picture.setPixels(new int[]{Color.WHITE, Color.BLACK}, 0, 2, 0, 0, 2, 1);
        CameraStandIn.draw(picture);
        // The 2x1 picture is stretched over the frame and should arrive as exactly one frame.
        await(() -> host.frames.size() == 1);
        byte[] nv21 = host.frames.get(0);
        assertEquals(1280 * 720 * 3 / 2, nv21.length);
        // Y byte 0, the top-left pixel, is white (255), and byte 1279, the end of the first row,
        // is black (0).
        assertEquals(255, nv21[0] & 0xff);
        assertEquals(0, nv21[1279] & 0xff);
        // The first chroma byte comes right after the 921,600-byte Y plane and is 128, because
        // white and black carry no colour.
        assertEquals(128, nv21[1280 * 720] & 0xff);

        // A touch on the preview meters there: AE regions inside the crop of the 4000x3000 array.
        camera.setFocusPoint(new Point(10, 10));
        // The builder is a private field, so it is read by reflection.
        CaptureRequest.Builder request = ReflectionHelpers.getField(camera, "captureRequestBuilder");
        MeteringRectangle[] regions = request.get(CaptureRequest.CONTROL_AE_REGIONS);
        assertNotNull(regions);
        assertEquals(1, regions.length);

        camera.switchCamera(1);
        // The device id is checked too, because isStarted alone could still describe the old
        // camera.
        await(() -> camera.isStarted && camera.cameraDevice != null && "1".equals(camera.cameraDevice.getId()));
        assertEquals(CameraControl.FRONT, camera.getCameraPosition());
        CameraStandIn.draw(picture);
        await(() -> host.frames.size() == 2);

        // A lost camera reaches the host.
        shadowOf(host.getSystemService(CameraManager.class)).triggerDisconnect();
        // Both the host's recording flag and the fragment's isStarted must drop.
        await(() -> !host.recording && !camera.isStarted);
    }

    @Test
    public void withoutABackCameraTheOneListedIsOpened() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Camera2Fragment camera = host.camera;
        CameraStandIn.showPreview((TextureView) camera.getView().findViewById(ViewIds.shutterButtonId));
        await(() -> camera.isStarted);
        shadowOf(host.getSystemService(CameraManager.class)).removeCamera("0");
        // With camera "0" gone, switchCamera(-1) must end up on "1".
        camera.switchCamera(-1);
        await(() -> camera.isStarted && camera.cameraDevice != null && "1".equals(camera.cameraDevice.getId()));
    }
}
