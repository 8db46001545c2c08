package liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.face.LivenessResult;
import app.face.SdkError;
import app.options.RequestOptions;
import result.SessionResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The liveness transport as LivenessCaptureActivity drives it: session, package, video. */
public class LivenessTransportTest extends FaceServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private LivenessResponse startSession(ServerRequest request) throws InterruptedException {
        AtomicReference<LivenessResponse> session = new AtomicReference<>();
        request.listener = session::set;
        request.fetchData(context, new LivenessStartRequest("tag1", "model", "os", new RequestOptions.Builder().build()));
        return await(session);
    }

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
        part.imageData = new byte[]{1, 2, 3};
        part.transactionId = session.transactionId;
        part.sessionTag = session.tag;
        SessionResult result = judge(request, part);
        assertEquals(LivenessResult.PASSED, result.getResult());
        assertEquals(session.transactionId, result.getSessionId());
        assertEquals("tag1", result.getTag());
        // The same package again is a replay.
        assertEquals(LivenessResult.UNKNOWN, judge(request, part).getResult());

        part.transactionId = "unknown";
        part.imageData = new byte[]{4};
        assertEquals(SdkError.API_CALL_FAILED, judge(request, part).getError().getStatus());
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
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        uploader.uploadLivenessVideo(video, 2, true, "unknown", "tag1", 1);

        assertEquals(List.of(transactionId + " true", "unknown false"), done);
    }
}
