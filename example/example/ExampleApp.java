/*
 * The SDK is driven one stage at a time, each asynchronous answer caught in an AtomicReference,
 * and the test thread waits by alternating between advancing Robolectric's main looper and
 * sleeping for real (idle), so posted main-thread work and background threads both progress.
 * Robolectric only records the activities the SDK starts, so open builds each one from its
 * recorded intent. Each stage starts only after the previous answer or its timeout.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import app.camera.ViewIds;
import app.face.FlowStep;
import app.face.LivenessMode;
import app.face.SpoofType;
import app.maps.model.PolygonOptions;
import app.maps.model.TileOverlayOptions;
import app.options.RequestOptions;
import com.ralnevio.facesdk.FaceSdk;
import faceserver.FaceServer;
import images.FaceImage;
import matchrequest.MatchFacesRequest;
import result.SessionResult;
import results.CaptureResult;
import standin.CameraStandIn;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A small host app that uses the SDK as a calling app does: it inits the SDK, runs a face capture
 * and a liveness session and prints what comes back, then matches two faces on the face server and
 * prints their similarity. It runs under Robolectric with the stand-ins of README.md (the camera,
 * the native core, the face server on 127.0.0.1): `mvn -B -q -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.FrameReader.class)
public class ExampleApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void main() throws Exception {
        FaceServer server = new FaceServer();
        FaceSdk sdk = FaceSdk.getInstance();
        // Set before init, so every later server call in this run goes to the local server.
        sdk.setServiceUrl(server.url());
        CameraStandIn.install(app);

        AtomicReference<String> init = new AtomicReference<>();
        // The callback stores "ready" or the error's text, so a failed init still fills the
        // reference and ends the wait early.
        sdk.initDefault(app, (success, error) -> init.set(success ? "ready" : String.valueOf(error)));
        System.out.println("init: " + await(init) + ", SDK " + sdk.getVersion());

        AtomicReference<CaptureResult> capture = new AtomicReference<>();
        sdk.startCaptureDefault(app, capture::set, null);
        // The device's part: the screens the SDK starts open, the camera shows a lit face.
        Activity permission = open(shadowOf(app).getNextStartedActivity());
        // The permission screen hands on to the screen named in its extras; that recorded intent
        // is opened next.
        Activity screen = open(shadowOf(permission).getNextStartedActivity());
        CameraStandIn.showPreview(screen.findViewById(ViewIds.shutterButtonId));
        Bitmap face = face(120, 100, 50, 65);
        // Up to 600 frames, each followed by 20 ms of looper time and sleep, about 12 s, stopping
        // as soon as the completion callback fills the reference.
        for (int i = 0; i < 600 && capture.get() == null; i++) {
            CameraStandIn.draw(face);
            idle(20);
        }
        CaptureResult result = capture.get();
        if (result == null || result.getException() != null) {
            System.out.println("capture: " + (result == null ? "no answer" : result.getException().getMessage()));
        } else {
            Bitmap portrait = result.getResult().getImage();
            System.out.println("capture: " + result.getResult().getType() + " portrait "
                    + portrait.getWidth() + "x" + portrait.getHeight());
        }

        // A passive liveness session without the onboarding screen: the face held still is judged
        // on the face server.
        AtomicReference<SessionResult> liveness = new AtomicReference<>();
        sdk.startLiveness(app, new RequestOptions.Builder().setMode(LivenessMode.PASSIVE)
                .setRules(FlowStep.ONBOARDING_STEP).build(), liveness::set, null);
        // The same two hops as the capture: the app's started intent opens the permission screen,
        // whose own started intent is the liveness screen.
        screen = open(shadowOf(open(shadowOf(app).getNextStartedActivity())).getNextStartedActivity());
        CameraStandIn.showPreview(screen.findViewById(ViewIds.shutterButtonId));
        for (int i = 0; i < 600 && liveness.get() == null; i++) {
            CameraStandIn.draw(face);
            idle(20);
        }
        SessionResult session = liveness.get();
        System.out.println("liveness: " + (session == null ? "no answer" : session.getResult()
                + (session.getError() == null ? "" : " (" + session.getError().getMessage() + ")")
                + ", transaction " + session.getSessionId()));

        AtomicReference<PolygonOptions> match = new AtomicReference<>();
        // Two faces of different size and place, marked LIVE and PRINTED, so the server compares
        // two distinct images.
        MatchFacesRequest request = new MatchFacesRequest(Arrays.asList(
                new FaceImage(SpoofType.LIVE, face(100, 90, 40, 55), false),
                new FaceImage(SpoofType.PRINTED, face(140, 110, 60, 80), false)), null, null, "example");
        sdk.sendRequest(app, request, null, match::set);
        PolygonOptions answer = await(match);
        if (answer.getOutline() != null) {
            System.out.println("match: " + answer.getOutline().getMessage());
        }
        // Each stroke is read as a TileOverlayOptions whose z-index holds one pair's similarity,
        // printed to three decimals.
        for (Object pair : answer.getStrokes()) {
            System.out.printf("match: similarity of the two faces %.3f%n", ((TileOverlayOptions) pair).getZIndex());
        }

        sdk.deinit();
        server.stop();
    }

    /** Opens an activity the SDK started, as the system would. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The recorded intent must name an explicit component; the class is loaded by name and
        // must be an Activity, or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its onCreate work, such as
        // starting the next screen, is done on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Polls up to 1000 times with 10 ms of idle each, about 10 s, and answers null if nothing
     * came.
     */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            idle(10);
        }
        return answer.get();
    }

    /** Lets the app's main thread run for the time given, as the device would. */
    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // The looper only moves simulated time; the real sleep lets the server and other
        // background threads run too.
        Thread.sleep(ms);
    }

    /** A skin-coloured oval face with dark eyes and mouth on a blue ground. */
    private static Bitmap face(int cx, int cy, int rx, int ry) {
        int width = 240, height = 200;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i sits at x = i % width, y = i / width, and dx, dy scale it by the radii. For
            // face(120, 100, 50, 65), x 170, y 100 gives dx 1, dy 0, on the oval's edge and still
            // skin.
            double dx = (i % width - cx) / (double) rx, dy = (i / width - cy) / (double) ry;
            // Eyes are circles of radius 0.15 around dx ±0.4, dy −0.3, above the centre because y
            // grows downward.
            boolean eye = Math.hypot(Math.abs(dx) - 0.4, dy + 0.3) < 0.15;
            boolean mouth = Math.abs(dx) < 0.45 && dy > 0.4 && dy < 0.52;
            pixels[i] = dx * dx + dy * dy > 1 ? 0xFF3060A0 : eye || mouth ? 0xFF202020 : 0xFFE0A080;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
