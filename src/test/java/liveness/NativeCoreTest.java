/*
 * Tests the SDK's on-device core path under Robolectric. FaceSdk.initDefault and
 * initWithOptionalLicense load the core and report through a LicenseCallback, and deinit frees it.
 * A FaceDetector fed synthetic NV21 frames drives a liveness session on EngineHolder's engine and
 * reports to a ServiceContract, here the recording Screen. ResultCodes and CoreResponseParser turn
 * raw core answers into codes and CoreResponse fields. The SDK singleton and the static
 * DetectorState flags are shared across tests, so the @After step deinitialises the core and
 * clears the flags.
 */
package liveness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Base64;

import app.face.CoreErrorCode;
import app.options.ScanOptions;
import callbacks.LicenseCallback;
import com.ralnevio.facesdk.FaceSdk;
import face.error.OfflineMatchException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeCoreTest {
    /**
     * The same size is sent in the session config and used for every frame buffer, so a completed
     * session's face box is the whole 64 by 48 frame.
     */
    private static final int WIDTH = 64, HEIGHT = 48;
    private final Context context = RuntimeEnvironment.getApplication();
    private final FaceSdk sdk = FaceSdk.getInstance();

    @After
    public void freeCore() {
        // Runs even when the core was never initialised or is already freed; deinit then just
        // returns false.
        sdk.deinit();
        // Clearing paused matters because the first test leaves it set to block a second init.
        DetectorState.paused = false;
        DetectorState.finished = false;
    }

    @Test
    public void initHandsTheResourceToTheCoreAndDeinitFreesIt() throws Exception {
        // init returns only after the callback has run, with result[0] the success flag and
        // result[1] the error or null.
        Object[] result = init(callback -> sdk.initDefault(context, callback));
        assertEquals(true, result[0]);
        assertNull(result[1]);
        assertTrue(sdk.isCoreReady());
        // the resource version comes from the asset the core was given
        assertEquals("1", sdk.getLastResult().getResponse().getString("resourceVersion"));
        assertFalse(DetectorState.finished);

        // The first deinit after a successful init returns true; the second returns false because
        // nothing is left to free.
        assertTrue(sdk.deinit());
        assertFalse(sdk.isCoreReady());
        assertNull(sdk.getLastResult());
        assertFalse(sdk.deinit());

        // while an init or deinit runs, another init is refused at once
        DetectorState.paused = true;
        result = init(callback -> sdk.initDefault(context, callback));
        assertEquals(false, result[0]);
        assertEquals(CoreErrorCode.IN_PROGRESS_ALREADY, ((OfflineMatchException) result[1]).getStatus());
        assertFalse(sdk.isCoreReady());
    }

    @Test
    public void aLicenceKeyIsRefusedWithTheCoreMessage() {
        // These licence bytes cannot be verified. The error is BAD_LICENSE, with NO_AUTHENTICITY
        // nested, and carries the core's text as its message; the core is not left ready.
        Object[] result = init(callback -> sdk.initWithOptionalLicense(context,
                new ScanOptions.Builder("some licence".getBytes()).build(), callback));
        OfflineMatchException error = (OfflineMatchException) result[1];
        assertEquals(false, result[0]);
        assertEquals(CoreErrorCode.BAD_LICENSE, error.getStatus());
        assertEquals(app.face.LicenseStatus.NO_AUTHENTICITY, error.getNestedError().getErrorCode());
        assertEquals("The licence could not be verified", error.getMessage());
        assertFalse(DetectorState.finished);
        assertFalse(sdk.isCoreReady());

        // only an answer that names the OK status is a valid licence
        LicenseStatus status = new LicenseStatus();
        // An answer without licenseStatus leaves valid false; licenseStatus 1 sets it true.
        status.parseLicense("{\"message\":\"ok\"}");
        assertFalse(status.valid);
        status.parseLicense("{\"licenseStatus\":1}");
        assertTrue(status.valid);
    }

    @Test
    public void aSessionAsksForLightFinishesAndPacksThePortrait() throws Exception {
        init(callback -> sdk.initDefault(context, callback));
        Screen screen = new Screen();
        FaceDetector detector = startSession(1, screen);
        // The detector gets a parsed start answer with transaction t1 and tag s1; finalizePackage
        // later hands this same object back through startFaceDetection.
        detector.livenessStartModel = LivenessResponse.parse("{\"transactionId\":\"t1\",\"tag\":\"s1\"}");

        // Grey level 10 yields lowBrightness as the first message. Frames of level 200 are then
        // fed, at most ten, until the screen reports completion.
        frame(detector, 10);
        assertEquals(FeedbackMessage.eFL_Message_lowBrightness, screen.messages.get(0));
        for (int i = 0; i < 10 && !screen.completed; i++) {
            frame(detector, 200);
        }
        assertTrue(screen.completed);
        // Completion also stops the detector, which lets frame's wait condition end on the last
        // frame.
        assertTrue(detector.stopped);
        // lit frames hold still with a growing progress inside the lit box
        assertEquals(FeedbackMessage.eFL_Message_HoldStill, screen.messages.get(1));
        // Entries 1 and 2 are the first two lit frames; the later one must report more progress.
        assertTrue(screen.progress.get(2) > screen.progress.get(1));
        assertEquals(new RectF(0, 0, WIDTH, HEIGHT), screen.face);

        // The package reaches the screen through a posted callback, so await polls until the
        // ImagePart arrives.
        detector.finalizePackage(detector.livenessStartModel);
        await(() -> screen.part != null);
        assertSame(detector.livenessStartModel, screen.session);
        byte[] pack = screen.part.imageData;
        // Hex-encodes the SHA-256 of the packed bytes, two lowercase digits per byte, to compare
        // with the digest the part reports.
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(pack)) sha.append(String.format("%02x", b));
        assertEquals(sha.toString(), screen.part.sha256);
        // The portrait arrives Base64-encoded. It must be a BMP, which starts with the ASCII bytes
        // BM, and it must equal the portrait.bmp entry inside the zip.
        byte[] portrait = Base64.decode(screen.part.portrait, Base64.DEFAULT);
        assertEquals("BM", new String(portrait, 0, 2));
        assertArrayEquals(portrait, entry(pack, "portrait.bmp"));

        // the session is over and detection stays paused: an abort does not wait for a frame
        detector.abort();
        // Either end is accepted here.
        await(() -> screen.aborted || screen.failed);
    }

    @Test
    public void abortEndsARunningSession() {
        init(callback -> sdk.initDefault(context, callback));
        Screen screen = new Screen();
        FaceDetector detector = startSession(3, screen);
        // One lit frame, so the session runs and has recorded exactly one message before the
        // abort.
        frame(detector, 200);

        detector.abort();
        await(() -> screen.aborted);
        assertTrue(detector.status.aborted);
        // later frames are dropped
        detector.detectFace(ByteBuffer.wrap(new byte[WIDTH * HEIGHT]), null);
        // An always-true condition just idles the main looper twice, flushing anything the dropped
        // frame posted before the message count is checked.
        await(() -> true);
        assertEquals(1, screen.messages.size());

        // Even an aborted session with no start answer yields package bytes, but no portrait.
        detector.finalizePackage(null);
        await(() -> screen.part != null);
        assertNotNull(screen.part.imageData);
        assertNull(screen.part.portrait);
    }

    @Test
    public void aFailedOrUnreadableCoreAnswerReportsTheFailure() {
        init(callback -> sdk.initDefault(context, callback));
        // a frame before any session: the core fails it
        Screen screen = new Screen();
        new FaceDetector(1, screen).detectFace(ByteBuffer.wrap(new byte[WIDTH * HEIGHT]), null);
        await(() -> screen.failed);
        // The failure comes without any face message.
        assertTrue(screen.messages.isEmpty());

        // an abort without a session: the core's answer has no body to read
        Screen other = new Screen();
        new FaceDetector(1, other).abort();
        await(() -> other.failed);
        // The failure is reported instead of the abort callback.
        assertFalse(other.aborted);
    }

    @Test
    public void codesAndFrameAnswersAreRead() {
        // Pins ResultCodes.codeOf's mapping from raw values to codes; values outside it, such as
        // 10, read as 0.
        assertEquals(1, ResultCodes.codeOf(1));
        assertEquals(7, ResultCodes.codeOf(2));
        assertEquals(2, ResultCodes.codeOf(3));
        assertEquals(5, ResultCodes.codeOf(6));
        assertEquals(0, ResultCodes.codeOf(0));
        assertEquals(0, ResultCodes.codeOf(10));

        // A full answer. Message 8 reads as lowBrightness, processingStage 2 as Injection, and
        // status 4 as 3. facePosition's x, y, width and height become a RectF with right = x +
        // width and bottom = y + height, so 10, 20, 100, 50 gives 10, 20, 110, 70.
        CoreResponse p = CoreResponseParser.parseResponse("{\"message\":8,\"processingStage\":2,\"status\":4,"
                + "\"readiness\":0.5,\"currSector\":3,\"targetSector\":5,\"targetExposure\":2,\"publicKey\":\"k\","
                + "\"sha256\":\"ab\",\"facePosition\":{\"x\":10,\"y\":20,\"width\":100,\"height\":50},\"images\":[\"aW1n\"],"
                + "\"debugOutput\":{\"frameResult\":{\"faces\":[{\"orientation\":{\"pitch\":1,\"roll\":2,\"yaw\":3}}]}}}");
        assertEquals(FeedbackMessage.eFL_Message_lowBrightness, p.message);
        assertEquals(ProcessingStage.eFL_ProcessingStage_Injection, p.processingStage);
        assertEquals(3, p.status);
        assertEquals(0.5f, p.readiness, 0);
        assertEquals(3, p.currentSector);
        assertEquals(5, p.targetSector);
        assertEquals(2, p.targetExposure);
        assertEquals("k", p.publicKey);
        assertEquals("ab", p.sha256);
        assertEquals(new RectF(10, 20, 110, 70), p.facePosition);
        assertArrayEquals(new String[]{"aW1n"}, p.images);
        // The orientation is read from debugOutput.frameResult.faces, reached here as the first
        // item's value.
        FaceOrientation face = p.debugOutput.items[0].value;
        assertEquals(1, face.pitch, 0);
        assertEquals(2, face.roll, 0);
        assertEquals(3, face.yaw, 0);

        // An unknown message code 42 maps to undefined but keeps its raw code, and an unknown
        // stage 7 maps to null. Absent fields give status 0, readiness NaN and no images; text
        // that is not JSON parses to null.
        p = CoreResponseParser.parseResponse("{\"message\":42,\"processingStage\":7}");
        assertEquals(FeedbackMessage.eFL_Message_undefined, p.message);
        assertEquals(42, p.message.code);
        assertNull(p.processingStage);
        assertEquals(0, p.status);
        assertTrue(Float.isNaN(p.readiness));
        assertNull(p.images);
        assertNull(CoreResponseParser.parseResponse("not json"));
    }

    /**
     * Hands the call a callback that stores its two arguments, then polls until the success flag
     * is set, or fails the test after about five seconds.
     */
    private Object[] init(Consumer<LicenseCallback> call) {
        Object[] result = new Object[2];
        call.accept((success, error) -> {
            result[0] = success;
            result[1] = error;
        });
        await(() -> result[0] != null);
        return result;
    }

    /** What the capture screen sends for a new session, and the detector it feeds. */
    private FaceDetector startSession(int mode, Screen screen) {
        // The detector is created first; the session is then started directly on the engine with
        // command 2 and a config naming the frame size, and the engine must answer code 1 with two
        // ovals.
        FaceDetector detector = new FaceDetector(mode, screen);
        try {
            JSONObject config = new JSONObject().put("frameWidth", WIDTH).put("frameHeight", HEIGHT);
            DetectorResponse answer = EngineHolder.getEngine().processCommand(null, 2, null,
                    new JSONObject().put("config", config).toString());
            assertEquals(1, ResultCodes.codeOf(answer.code));
            assertEquals(2, new JSONObject(answer.response).getJSONArray("ovals").length());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return detector;
    }

    /** One camera frame of a grey level, handled to the end. */
    private static void frame(FaceDetector detector, int grey) {
        // An NV21 frame is a full-size Y plane followed by a half-size interleaved chroma plane,
        // so 64 × 48 × 3 / 2 = 4608 bytes; one value throughout gives a flat grey frame.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) grey);
        detector.detectFace(ByteBuffer.wrap(nv21), null);
        // Waits until the detector is no longer paused, or has stopped at the end of a session,
        // before the next frame is fed.
        await(() -> !detector.paused || detector.stopped);
    }

    private static void await(BooleanSupplier done) {
        // 500 rounds of idling and sleeping 10 ms give about five seconds before the test fails
        // with a timeout.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                // what the worker posted before it was done
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Returns the bytes of the first entry with this name, or null if none matches.
     */
    private static byte[] entry(byte[] zip, String name) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().equals(name)) continue;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            }
        }
        return null;
    }

    /** The liveness screen's side of the detector. */
    private static final class Screen implements ServiceContract {
        final List<FeedbackMessage> messages = new ArrayList<>();
        final List<Float> progress = new ArrayList<>();
        RectF face;
        boolean completed, failed, aborted;
        ImagePart part;
        LivenessResponse session;

        @Override public void onProcessingFailed() { failed = true; }
        @Override public void onDetectionCompleted() { completed = true; }
        @Override public void onCancel() { }
        @Override public void onFaceMessage(FeedbackMessage message, float p, int sector, RectF rect, ProcessingStage stage) {
            // Both lists grow in step, so messages.get(i) and progress.get(i) come from the same
            // report, while face keeps only the latest box.
            messages.add(message);
            progress.add(p);
            face = rect;
        }
        @Override public void startFaceDetection(ImagePart imagePart, LivenessResponse s) { part = imagePart; session = s; }
        @Override public void updateSector(int sector) { }
        @Override public void onProcessingStageChanged(byte[] frame, int targetSector) { }
        @Override public void onTargetSectorChanged(int targetSector) { }
        @Override public void abortOperation(LivenessResponse s) { aborted = true; }
    }
}
