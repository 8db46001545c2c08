/*
 * Exercises the liveness network path against the local server. ServerRequest.fetchData starts a
 * session. processAsync sends an ImagePart holding a zipped package and reports a SessionResult.
 * LivenessVideoUploader sends a capture video and tells a listener whether each upload succeeded.
 * The transaction id and tag from the start answer are copied into each part; an unknown
 * transaction id makes the call fail. All answers arrive on the main looper and are collected
 * through await.
 */
package liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import app.face.FaceViolation;
import app.face.LivenessResult;
import app.face.SdkError;
import app.options.RequestOptions;
import result.SessionResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** The liveness transport as LivenessCaptureActivity drives it: session, package, video. */
public class LivenessTransportTest extends FaceServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * fetchData reports through the request's listener field, so that field is set before the
     * call; the same ServerRequest is reused for the packages that follow.
     */
    private LivenessResponse startSession(ServerRequest request) throws InterruptedException {
        AtomicReference<LivenessResponse> session = new AtomicReference<>();
        request.listener = session::set;
        request.fetchData(context, new LivenessStartRequest("tag1", "model", "os", new RequestOptions.Builder().build()));
        return await(session);
    }

    /**
     * processAsync reports through the callback field instead; if no answer came in time, await
     * returns null and reading result throws NullPointerException.
     */
    private SessionResult judge(ServerRequest request, ImagePart part) throws InterruptedException {
        AtomicReference<SessionResponse> verdict = new AtomicReference<>();
        request.callback = verdict::set;
        request.processAsync(context, part);
        return await(verdict).result;
    }

    @Test
    public void aSessionStartsAndEachPackageAnswersItsStatus() throws Exception {
        ServerRequest request = new ServerRequest(server.url());
        LivenessResponse session = startSession(request);
        assertNull(session.error);
        assertEquals("tag1", session.tag);

        ImagePart part = new ImagePart();
        part.publicKey = "core key";
        part.imageData = pack(face(120, 100, 50, 65, false));
        part.transactionId = session.transactionId;
        part.sessionTag = session.tag;
        SessionResult result = judge(request, part);
        assertEquals(LivenessResult.PASSED, result.getResult());
        assertEquals(session.transactionId, result.getSessionId());
        assertEquals("tag1", result.getTag());
        // The same package again is a replay, which the server names.
        result = judge(request, part);
        assertEquals(LivenessResult.UNKNOWN, result.getResult());
        assertEquals(FaceViolation.BLOCKED_REQUEST, result.getError().getQualityError().getReason());

        // A transaction id the server does not know, with a one-byte payload that is no zip,
        // surfaces as API_CALL_FAILED rather than as a quality verdict.
        part.transactionId = "unknown";
        part.imageData = new byte[]{4};
        assertEquals(SdkError.API_CALL_FAILED, judge(request, part).getError().getStatus());
    }

    /** A package as the core packs it: the session's summary and its portrait. */
    private static byte[] pack(Bitmap portrait) throws IOException {
        // The package is a zip with a session.json summary and a PNG portrait. Closing the
        // ZipOutputStream in try-with-resources writes the zip's central directory before the
        // bytes are taken.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("session.json"));
            zip.write("{\"finished\":true}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("portrait.png"));
            portrait.compress(Bitmap.CompressFormat.PNG, 100, zip);
        }
        return bytes.toByteArray();
    }

    @Test
    public void theVideoUploadReportsItsTransaction() throws Exception {
        String transactionId = startSession(new ServerRequest(server.url())).transactionId;
        ServiceConfig config = new ServiceConfig(server.url());
        List<String> done = new ArrayList<>();
        config.resultListener = (id, success) -> done.add(id + " " + success);
        LivenessVideoUploader uploader = new LivenessVideoUploader(config);

        File video = File.createTempFile("liveness", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        uploader.uploadLivenessVideo(video, 0, true, transactionId, "tag1", 1);
        assertFalse(video.exists());
        // The successful upload deleted the file, so it is written again for the second upload.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // This upload names an unknown transaction and fails. The listener is called once per
        // upload, in order, so the list holds the success and then the failure.
        uploader.uploadLivenessVideo(video, 2, true, "unknown", "tag1", 1);

        assertEquals(List.of(transactionId + " true", "unknown false"), done);
    }
}
