/*
 * Shared base for the tests that talk to a local FaceServer. Before each test it starts a fresh
 * server and points the FaceSdk singleton at it; after each test it stops the server. Its helpers
 * wait for answers that the SDK posts to the main looper, and draw synthetic face bitmaps for the
 * server to find.
 */
package liveness;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.ralnevio.facesdk.FaceSdk;

import faceserver.FaceServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests against the face server stand-in on 127.0.0.1, which the SDK is pointed at
 * (with a trailing slash, which setServiceUrl strips); pictures of drawn faces.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FaceServerTest {
    protected FaceServer server;

    @Before
    public void startServer() throws Exception {
        server = new FaceServer();
        FaceSdk.getInstance().setServiceUrl(server.url() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the worker's answer is posted.
     */
    protected static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Robolectric runs the main looper only when asked, so each round idles it to deliver
        // posted callbacks and then sleeps; 1000 rounds of 10 ms give about ten seconds before
        // null is returned.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    /**
     * A skin-coloured oval face with dark eyes and mouth on a blue ground; the other face has its
     * eyes close and high and a narrow, tall mouth.
     */
    protected static Bitmap face(int cx, int cy, int rx, int ry, boolean other) {
        int width = 240, height = 200;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // dx and dy are the pixel's offset from the centre in units of the radii, so dx² + dy²
            // > 1 exactly outside the oval; with cx 100 and rx 40, pixel x 140 gives dx 1.
            double dx = (i % width - cx) / (double) rx, dy = (i / width - cy) / (double) ry;
            // Eyes are circles of radius 0.15 in those units, centred at dx ±0.4, dy −0.3, or at
            // ±0.2, −0.45 for the other face.
            boolean eye = Math.hypot(Math.abs(dx) - (other ? 0.2 : 0.4), dy - (other ? -0.45 : -0.3)) < 0.15;
            // The mouth is the band |dx| < 0.45, 0.4 < dy < 0.52; for the other face it is |dx| <
            // 0.15, 0.2 < dy < 0.55.
            boolean mouth = other ? Math.abs(dx) < 0.15 && dy > 0.2 && dy < 0.55 : Math.abs(dx) < 0.45 && dy > 0.4 && dy < 0.52;
            pixels[i] = dx * dx + dy * dy > 1 ? 0xFF3060A0 : eye || mouth ? 0xFF202020 : 0xFFE0A080;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
