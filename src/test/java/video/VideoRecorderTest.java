/*
 * A Robolectric test that runs VideoRecorder end to end against a shadow AVC encoder that copies
 * each input buffer to its output. Because of that copy, the finished file holds exactly the
 * encoder input the recorder produced. The test prepares a 16 x 8 recorder, feeds it three valid
 * frames and one frame of the wrong size, and completes it. It then idles the main looper until
 * the callback reports a path, and checks the file's folder, size and chroma order and the
 * recorder's rotation.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
    /**
     * A YUV 4:2:0 frame of W x H takes W * H * 3 / 2 = 192 bytes: 128 luma bytes followed by 64
     * interleaved chroma bytes.
     */
    private static final int W = 16;
    private static final int H = 8;

    @Test
    public void encodesFramesToFileAndReportsIt() throws Exception {
        // A pass-through "encoder": each frame becomes one sample of its encoder input.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
                W * H * 3 / 2, W * H * 3 / 2, (in, out) -> out.put(in)));
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "FaceVideo");
        VideoRecorder recorder = new VideoRecorder(context, true, dir.getPath());
        // Written by the encoded callback; the wait loop below stops as soon as result[1] is set.
        String[] result = new String[2];
        recorder.setEncodedCallback((code, path) -> {
            result[0] = String.valueOf(code);
            result[1] = path;
        });
        recorder.prepare(W, H);
        recorder.setRotated(true);
        byte[] frame = new byte[W * H * 3 / 2];
        frame[W * H] = 1; // V of the first chroma pair
        for (int i = 0; i < 3; i++) {
            recorder.encodeFrame(frame, 33, 0, false);
        }
        recorder.encodeFrame(new byte[4], 33, 0, false); // not of the prepared size: dropped
        recorder.complete(2);
        // Waits at most 400 x 5 ms = 2 s, and idles the main looper on every turn so that work the
        // recorder posts to it can run.
        for (int i = 0; i < 400 && result[1] == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2", result[0]);
        File video = new File(result[1]);
        assertEquals(dir, video.getParentFile());
        byte[] written = Files.readAllBytes(video.toPath());
        // Three frames of 192 bytes give 576 bytes, so the 4-byte frame added nothing to the file.
        assertEquals(3 * frame.length, written.length);
        assertEquals(0, written[W * H]); // U first for the semi-planar encoder input
        assertEquals(1, written[W * H + 1]);
        assertEquals(90, recorder.getRotationAngle());
        assertTrue(!recorder.isMirrored());
        recorder.release();
    }
}
