/*
 * Drives FaceSdk the way a calling app does and checks what comes back: init and its licence
 * callback, a face capture, liveness sessions that pass, retry, time out or are cancelled, the
 * video upload and which service URL it goes to, and camera switching after the screen is
 * recreated. Each test calls the SDK, then plays the activities it launched. openScreen walks
 * through CameraPermissionsActivity to the capture screen, CameraStandIn feeds bitmaps as camera
 * frames, film and await pump the main looper until a condition holds, and a FaceServer records
 * requests. FaceSdk is a singleton with static state, so reset clears it after each test.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import app.camera.CameraFragment;
import app.camera.ViewIds;
import app.face.CoreErrorCode;
import app.face.FaceViolation;
import app.face.FlowStep;
import app.face.LivenessMode;
import app.face.LivenessResult;
import app.face.SessionEventType;
import app.face.SdkError;
import app.face.SessionError;
import app.face.SpoofType;
import app.face.UploadMode;
import app.options.RequestOptions;
import callbacks.LivenessListener;
import com.ralnevio.common.CameraPermissionsActivity;
import face.error.OfflineMatchException;
import faceserver.FaceServer;
import listeners.FaceListener;
import liveness.DetectorState;
import liveness.ServiceCall;
import notification.Notification;
import result.SessionResult;
import results.CaptureResult;
import standin.CameraStandIn;
import ui.ProcessingFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

/** Init, face capture and liveness through FaceSdk, as a calling app calls them; camera, core and face server are the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.FrameReader.class)
public class FaceCaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FaceSdk sdk = FaceSdk.getInstance();
    /**
     * Callbacks arrive on SDK worker threads while the test thread reads these lists, hence the
     * copy-on-write lists.
     */
    private final List<CaptureResult> results = new CopyOnWriteArrayList<>();
    /**
     * Holds what the init callbacks report: the success flag, or the error where a test records
     * that instead.
     */
    private final List<Object> licence = new CopyOnWriteArrayList<>();
    /** The request listener FaceSdk holds weakly. */
    private FaceListener seen;

    /**
     * deinit runs first, while the instance is still set. Then the static DetectorState flags,
     * which outlive a test, are cleared, and the singleton field is nulled.
     */
    @After
    public void reset() {
        sdk.deinit();
        DetectorState.paused = false;
        DetectorState.finished = false;
        FaceSdk.instance = null;
    }

    /**
     * Polls the condition up to 1000 times. Each time it runs the main looper's due tasks and
     * sleeps 5 ms so worker threads can progress, which bounds the wait to about five seconds plus
     * the work. Callbacks posted to the main looper only run when it is idled here.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checked once more after the loop, so a condition that never held fails the test rather
        // than passing silently.
        assertTrue(condition.getAsBoolean());
    }

    /** The camera keeps sending the picture; frames that come while one is in flight are dropped. */
    private static void film(Supplier<Bitmap> picture, BooleanSupplier done) throws InterruptedException {
        // Up to 600 frames, each followed by 20 ms of main-looper time and 20 ms of real sleep, so
        // one run lasts at most about 12 s plus the work. Unlike await it does not assert; callers
        // check the outcome afterwards.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // The supplier is asked again for each frame, so the picture can follow the session as
            // it goes.
            CameraStandIn.draw(picture.get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void init() throws InterruptedException {
        // The callback may come from another thread, so the test waits for it and then needs
        // success as the first entry.
        sdk.initDefault(app, (success, error) -> licence.add(success));
        await(() -> !licence.isEmpty());
        assertEquals(true, licence.get(0));
    }

    /** Starts what FaceSdk launched: the permission activity, and the screen it starts. */
    private <T extends Activity> T openScreen(Class<T> type) {
        Intent permission = shadowOf(app).getNextStartedActivity();
        // The SDK starts the permission activity first and reaches the capture screen only through
        // it.
        assertEquals(CameraPermissionsActivity.class.getName(), permission.getComponent().getClassName());
        // By the end of setup the permission activity has started the screen's intent.
        Activity asker = Robolectric.buildActivity(CameraPermissionsActivity.class, permission).setup().get();
        Intent screen = shadowOf(asker).getNextStartedActivity();
        assertTrue(asker.isFinishing());
        assertTrue(screen.getBooleanExtra("PermissionGranted", false));
        assertTrue(screen.getBooleanExtra("AnyCameraAvailable", false));
        // Built from the forwarded intent, so the screen sees the extras the permission activity
        // added.
        return Robolectric.buildActivity(type, screen).setup().get();
    }

    @Test
    public void initOnceAndNoLicenceWithoutAKey() throws Exception {
        // a second init while the first runs is told so: the first one's worker waits for its
        // resource until the second call is made
        List<Object> second = new CopyOnWriteArrayList<>();
        // Holds the first init's worker inside getAssets until the second initDefault has
        // returned, so the two calls are certain to overlap.
        CountDownLatch secondMade = new CountDownLatch(1);
        Context held = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                try {
                    // The 10 s bound keeps a missed countDown from hanging the worker forever.
                    secondMade.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the caught exception cleared.
                    Thread.currentThread().interrupt();
                }
                return super.getAssets();
            }
        };
        sdk.initDefault(held, (success, error) -> licence.add(success));
        sdk.initDefault(app, (success, error) -> second.add(error));
        // Released only after the second call has returned; the first init then finishes normally.
        secondMade.countDown();
        await(() -> !licence.isEmpty() && !second.isEmpty());
        assertEquals(true, licence.get(0));
        assertEquals(CoreErrorCode.IN_PROGRESS_ALREADY, ((OfflineMatchException) second.get(0)).getStatus());
        assertTrue(sdk.isCoreReady());
        // a second init answers at once
        sdk.initDefault(app, (success, error) -> licence.add(success));
        // No await is needed: a repeat init after success reports through its callback before
        // initDefault returns.
        assertEquals(2, licence.size());
        assertEquals(true, licence.get(1));

        // A null licence fails at once with LICENSE_IS_NULL, which becomes the third entry in
        // licence.
        sdk.initWithOptionalLicense(app, null, (success, error) -> licence.add(error));
        assertEquals(CoreErrorCode.LICENSE_IS_NULL, ((OfflineMatchException) licence.get(2)).getStatus());
    }

    @Test
    public void aDrawnFaceEndsInTheCapturedPortrait() throws Exception {
        sdk.startCaptureDefault(app, results::add, null);
        // Before init, the callback is told at once with NOT_INITIALIZED.
        assertEquals(SessionError.NOT_INITIALIZED, results.remove(0).getException().getStatus());

        init();
        CameraStandIn.install(app);
        sdk.startCaptureDefault(app, results::add, null);
        FaceCaptureActivity screen = openScreen(FaceCaptureActivity.class);
        // one capture at a time
        sdk.startCaptureDefault(app, results::add, null);
        assertEquals(SessionError.IN_PROGRESS_ALREADY, results.remove(0).getException().getStatus());

        CameraStandIn.showPreview(screen.findViewById(ViewIds.shutterButtonId));
        // Waits for the screen's awaitingResult to clear before the first frame is drawn.
        await(() -> !screen.awaitingResult);
        // A centred face, kept up until the capture callback has fired.
        film(() -> face(-1), () -> !results.isEmpty());

        CaptureResult result = results.get(0);
        assertNull(result.getException());
        assertEquals(SpoofType.LIVE, result.getResult().getType());
        assertNotNull(result.getResult().getImage());
        assertTrue(screen.isFinishing());
        assertFalse(sdk.isDetecting);
    }

    /** A liveness session's listener: it keeps the events and the results they carry. */
    private static LivenessListener listener(List<Notification> heard) {
        // A camera switch is stored as a null entry, so tests can see that it happened among the
        // notifications.
        return new LivenessListener() {
            @Override
            public void onNotification(Notification notification) {
                heard.add(notification);
            }

            @Override
            public void onCameraSwitched(int cameraId) {
                heard.add(null);
            }
        };
    }

    /** The session's steps the listener heard, in order. */
    private static List<SessionEventType> steps(List<Notification> heard) {
        // Nulls, TURN_HEAD and PROGRESS are dropped. They come per frame in counts that depend on
        // timing, while the stage events that are left form a fixed order to compare.
        List<SessionEventType> steps = new ArrayList<>();
        for (Notification n : heard) {
            if (n != null && n.getStatus() != SessionEventType.TURN_HEAD && n.getStatus() != SessionEventType.PROGRESS) {
                steps.add(n.getStatus());
            }
        }
        return steps;
    }

    /**
     * A lit face (a skin-coloured oval on a blue ground) turned to a sector of the core stand-in:
     * its middle moved a fifth of the picture that way (sector k lies k * 45 degrees counter-clockwise
     * from the right), or kept in the middle for -1.
     */
    private static Bitmap face(int sector) {
        // For example, sector 2 gives cos 0 and sin 1, so the centre moves from (32, 24) to (32,
        // 14.4), which is straight up because y grows downward. Sector 0 moves it to (44.8, 24).
        int w = 64, h = 48;
        double cx = w / 2.0, cy = h / 2.0;
        if (sector >= 0) {
            cx += w * 0.2 * Math.cos(sector * Math.PI / 4);
            cy -= h * 0.2 * Math.sin(sector * Math.PI / 4);
        }
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // i % w and i / w give the pixel's column and row. Dividing by the oval's half axes,
            // 12.8 across and 14.4 down, makes a value of at most 1 mean inside the oval.
            double dx = (i % w - cx) / (w * 0.2), dy = (i / w - cy) / (h * 0.3);
            pixels[i] = dx * dx + dy * dy <= 1 ? 0xFFE0A080 : 0xFF3060A0;
        }
        // ARGB_8888 keeps the pixel values exactly as set.
        Bitmap face = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        face.setPixels(pixels, 0, w, 0, 0, w, h);
        return face;
    }

    @Test
    public void aLivenessSessionTurnsThroughTheSectorsAndPasses() throws Exception {
        FaceServer server = new FaceServer();
        // Set before init, so the session's requests go to this server.
        sdk.setServiceUrl(server.url());
        List<String> sent = new CopyOnWriteArrayList<>();
        // Kept in the field, not only as a local, because FaceSdk holds it weakly and a local
        // lambda could be collected mid-test.
        seen = request -> sent.add(request.url().toString());
        sdk.setListener(seen);
        // Registers an encoder so the session's video can be recorded; the test waits for its
        // upload below.
        addVideoEncoder();
        init();
        CameraStandIn.install(app);
        List<SessionResult> verdicts = new CopyOnWriteArrayList<>();
        List<Notification> heard = new CopyOnWriteArrayList<>();
        sdk.startLivenessDefault(app, verdicts::add, listener(heard));
        LivenessCaptureActivity screen = openScreen(LivenessCaptureActivity.class);
        CameraStandIn.showPreview(screen.findViewById(ViewIds.shutterButtonId));
        // Leaves the onboarding screen so the session starts.
        screen.binding.onboarding.startButton.performClick();
        // A centred face until the first NEW_SESSION, so that the switch below happens in a
        // running session.
        film(() -> face(-1), () -> steps(heard).contains(SessionEventType.NEW_SESSION));
        // the other camera is chosen: the session starts anew
        screen.onSwitchCamera();
        // held still in the middle, then turned to each target sector the screen shows
        film(() -> face(steps(heard).contains(SessionEventType.NEXT_STAGE) ? screen.turnSector : -1),
                () -> !verdicts.isEmpty());
        SessionResult result = verdicts.get(0);
        // the package, then the session's video (uploaded on its own: the policy is asynchronous)
        String video = server.url() + "/api/v2/liveness/video?transactionId=" + result.getSessionId()
                + "&tag=liveness_default";
        // The video goes up after the verdict, so the test waits for it before stopping the
        // server.
        await(() -> sent.contains(video));
        server.stop();

        assertEquals(LivenessResult.PASSED, result.getResult());
        assertNull(result.getError());
        // The request just before the video is the package upload for the same transaction id.
        assertEquals(server.url() + "/api/v2/liveness?transactionId=" + result.getSessionId(),
                sent.get(sent.indexOf(video) - 1));
        assertNotNull(result.getFrames()[0]);
        // A null entry shows that onCameraSwitched was called.
        assertTrue(heard.contains(null));
        // PREPARING and NEW_SESSION appear twice because the camera switch restarted the session;
        // three SECTOR_CHANGED events then come before processing.
        assertEquals(Arrays.asList(SessionEventType.START, SessionEventType.PREPARING, SessionEventType.NEW_SESSION,
                SessionEventType.PREPARING, SessionEventType.NEW_SESSION, SessionEventType.NEXT_STAGE,
                SessionEventType.SECTOR_CHANGED, SessionEventType.SECTOR_CHANGED, SessionEventType.SECTOR_CHANGED,
                SessionEventType.PROCESSING, SessionEventType.SUCCESS), steps(heard));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPackageThatDoesNotPassIsRetriedUpToTheLastAttempt() throws Exception {
        FaceServer server = new FaceServer();
        sdk.setServiceUrl(server.url());
        List<String> sent = new CopyOnWriteArrayList<>();
        // Only the path is kept, so query strings with changing ids do not matter.
        seen = request -> sent.add(request.url().getPath());
        sdk.setListener(seen);
        addVideoEncoder();
        init();
        CameraStandIn.install(app);
        List<SessionResult> verdicts = new CopyOnWriteArrayList<>();
        List<Notification> heard = new CopyOnWriteArrayList<>();
        // passive, two attempts, no onboarding, each video in its package; the camera shows an empty
        // lit picture
        sdk.startLiveness(app, new RequestOptions.Builder().setMode(LivenessMode.PASSIVE).setCode(2)
                .setRules(FlowStep.ONBOARDING_STEP).setPolicy(UploadMode.SYNCHRONOUS_UPLOAD).build(),
                verdicts::add, listener(heard));
        LivenessCaptureActivity screen = openScreen(LivenessCaptureActivity.class);
        CameraStandIn.showPreview(screen.findViewById(ViewIds.shutterButtonId));
        // Erased to light grey: lit, but with no face in it.
        Bitmap empty = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        empty.eraseColor(Color.LTGRAY);
        // Films until the first attempt fails and the retry screen is up.
        film(() -> empty, () -> steps(heard).contains(SessionEventType.FAILED));

        // the retry screen names the reason: no face, a matter of the capture conditions
        ProcessingFragment retry = (ProcessingFragment) screen.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragmentContainer);
        assertEquals(View.VISIBLE, retry.retryScreen.getVisibility());
        assertEquals(View.VISIBLE, retry.environmentHint.getVisibility());
        assertEquals(View.GONE, retry.subjectHint.getVisibility());
        // The last notification, FAILED, carries the first attempt's session id, which is compared
        // with the final one below.
        String first = heard.get(heard.size() - 1).getResult().getSessionId();
        // Starts the second and last attempt.
        retry.retryButton.performClick();
        film(() -> empty, () -> !verdicts.isEmpty());
        server.stop();

        SessionResult result = verdicts.get(0);
        // The last attempt's failure ends the session instead of showing the retry screen: the
        // verdict is UNKNOWN, with PROCESSING_FAILED and a TRACK_BREAK reason.
        assertEquals(LivenessResult.UNKNOWN, result.getResult());
        assertEquals(SdkError.PROCESSING_FAILED, result.getError().getStatus());
        assertEquals(FaceViolation.TRACK_BREAK, result.getError().getQualityError().getReason());
        assertNotEquals(first, result.getSessionId());
        // Each attempt makes one start call and one package upload, with no separate video
        // request.
        assertEquals(Arrays.asList("/api/v2/liveness/start", "/api/v2/liveness", "/api/v2/liveness/start",
                "/api/v2/liveness"), sent);
        // The second attempt ends at PROCESSING: no FAILED or RETRY follows, because its failure
        // comes through the verdict.
        assertEquals(Arrays.asList(SessionEventType.START, SessionEventType.PREPARING, SessionEventType.NEW_SESSION,
                SessionEventType.PROCESSING, SessionEventType.FAILED, SessionEventType.RETRY,
                SessionEventType.PREPARING, SessionEventType.NEW_SESSION, SessionEventType.PROCESSING), steps(heard));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLivenessTimeoutEndsWithItsErrorAndCancelEndsWithoutAnAnswer() throws Exception {
        FaceServer server = new FaceServer();
        // The server's liveness timeout is cut to 300 ms; with a dark picture, the single attempt
        // ends with PROCESSING_TIMEOUT.
        server.livenessTimeoutMs = 300;
        sdk.setServiceUrl(server.url());
        init();
        CameraStandIn.install(app);
        List<SessionResult> verdicts = new CopyOnWriteArrayList<>();
        // One attempt and no onboarding; the same options start both sessions below.
        RequestOptions once = new RequestOptions.Builder().setCode(1).setRules(FlowStep.ONBOARDING_STEP).build();
        // No listener is passed, and the session still runs to its verdict.
        sdk.startLiveness(app, once, verdicts::add, null);
        LivenessCaptureActivity screen = openScreen(LivenessCaptureActivity.class);
        CameraStandIn.showPreview(screen.findViewById(ViewIds.shutterButtonId));
        // Never drawn on, so every pixel is 0: a dark, transparent frame.
        Bitmap dark = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        film(() -> dark, () -> !verdicts.isEmpty());
        assertEquals(SdkError.PROCESSING_TIMEOUT, verdicts.remove(0).getError().getStatus());
        assertTrue(screen.isFinishing());

        // A second session is accepted once the first screen has finished.
        sdk.startLiveness(app, once, verdicts::add, null);
        LivenessCaptureActivity next = openScreen(LivenessCaptureActivity.class);
        sdk.cancelLiveness(app);
        await(next::isFinishing);
        server.stop();
        // Cancel delivers no verdict, and detection is off again.
        assertTrue(verdicts.isEmpty());
        assertFalse(sdk.isDetecting);
    }

    /** The device's video encoder: a pass-through one, each frame is one sample. */
    private static void addVideoEncoder() {
        // Input and output buffers are 1 << 21 bytes, 2,097,152 each, and the codec copies each
        // input buffer to the output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(1 << 21, 1 << 21, (in, out) -> out.put(in)));
    }

    @Test
    public void withTheDefaultServiceUrlACaptureRecordsItsVideoAndSendsIt() throws Exception {
        addVideoEncoder();
        List<String> sent = new CopyOnWriteArrayList<>();
        // Runs as each request is made, so it sees the FaceVideo directory at that moment. It
        // records the method, URL, Content-Type and the size of the single mp4 there, or -1 if
        // there is not exactly one.
        seen = request -> {
            File[] videos = new File(app.getFilesDir(), "FaceVideo").listFiles();
            sent.add(request.method() + " " + request.url() + " "
                    + request.getConnection().getRequestProperty("Content-Type") + " "
                    + (videos.length == 1 && videos[0].getName().endsWith(".mp4") ? videos[0].length() : -1));
        };
        sdk.setListener(seen);
        sdk.setServiceUrl("https://faceapi.example");
        init();
        CameraStandIn.install(app);
        sdk.startCaptureDefault(app, results::add, null);
        FaceCaptureActivity screen = openScreen(FaceCaptureActivity.class);
        CameraStandIn.showPreview(screen.findViewById(ViewIds.shutterButtonId));
        await(() -> !screen.awaitingResult);
        film(() -> face(-1), () -> !results.isEmpty());
        // The upload may follow the capture result, so it is awaited separately.
        await(() -> !sent.isEmpty());

        // state default, the capture's own id, try 1; an mp4 of the frames (the host is not reachable here)
        String[] request = sent.get(0).split(" ");
        assertEquals("POST", request[0]);
        // The id must be 36 hex digits and dashes, and try_id must be 1; the URL itself is the
        // failure message.
        assertTrue(request[1],
                request[1].matches("https://faceapi\\.example/api/liveness\\?tag=default&id=[-0-9a-f]{36}&try_id=1"));
        assertEquals("video/mp4", request[2]);
        // A positive size shows that the mp4 had content when the request was made.
        assertTrue(Long.parseLong(request[3]) > 0);
        assertNull(results.get(0).getException());
    }

    @Test
    public void cancelClosesTheScreenWithoutAnAnswer() throws Exception {
        init();
        CameraStandIn.install(app);
        sdk.startCaptureDefault(app, results::add, null);
        FaceCaptureActivity screen = openScreen(FaceCaptureActivity.class);

        // Cancelling while the screen is open closes it, and the callback is never called.
        sdk.cancelCapture(app);
        await(screen::isFinishing);
        assertTrue(results.isEmpty());
        assertFalse(sdk.isDetecting);
    }

    @Test
    public void aScreenStartedWithoutTheServiceUrlSendsToTheSdksOne() throws Exception {
        sdk.setServiceUrl("https://faces.example/api");
        init();
        CameraStandIn.install(app);
        sdk.startCaptureDefault(app, results::add, null);
        // The launched intent is sent straight to the capture screen, skipping the permission
        // activity, with its serviceUrl extra removed.
        Intent screen = shadowOf(app).getNextStartedActivity();
        screen.setComponent(new ComponentName(app, FaceCaptureActivity.class));
        screen.removeExtra("serviceUrl");
        FaceCaptureActivity capture = Robolectric.buildActivity(FaceCaptureActivity.class, screen).setup().get();
        // Read by reflection from the private videoUploader: without the extra, the screen takes
        // the URL set on the SDK.
        assertEquals("https://faces.example/api", ((ServiceCall) ReflectionHelpers.getField(capture, "videoUploader")).url);
    }

    @Test
    public void aRecreatedScreenStillCyclesThroughTheCameras() throws Exception {
        init();
        CameraStandIn.install(app);
        sdk.startCaptureDefault(app, results::add, null);
        Intent permission = shadowOf(app).getNextStartedActivity();
        Activity asker = Robolectric.buildActivity(CameraPermissionsActivity.class, permission).setup().get();
        // recreate destroys and rebuilds the screen as on a configuration change, and get returns
        // the new instance.
        FaceCaptureActivity screen = Robolectric.buildActivity(FaceCaptureActivity.class,
                shadowOf(asker).getNextStartedActivity()).setup().recreate().get();
        // With camera 0 set, one switch must move the recreated screen's camera fragment to camera
        // 1.
        screen.cameraId = 0;
        screen.onSwitchCamera();
        assertEquals(1, ((CameraFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("cameraFragmentTag")).getCameraId());
    }
}
