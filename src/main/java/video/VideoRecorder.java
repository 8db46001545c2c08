/*
 * Encodes camera frames into an H.264 mp4 file and hands the finished file to a callback on the
 * main thread. Every public call only queues a task on one single-thread executor, so prepare,
 * encodeFrame, complete and release run in the order they were called. start builds the codec and
 * muxer, encode converts each NV21 frame and feeds it to the codec, and drain moves encoded output
 * into the muxer, starting the muxer on the first format change. finish closes the stream and
 * reports or deletes the file. The codec, muxer and counters are touched only by that worker,
 * while the volatile fields are shared with callers.
 */
package video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.Log;

/**
 * Encodes NV21 camera frames to an H.264 mp4 file with MediaCodec and MediaMuxer. The work runs in
 * order on one worker thread; the file is reported to the encoded callback on the main thread.
 */
public class VideoRecorder {

    /**
     * Told the status the video was completed with and the path of the written file.
     */
    public interface EncodedCallback {
        /**
         * code is the value given to complete, passed on unchanged; the call is made only when at
         * least one sample was written and the muxer stopped without error.
         */
        void onEncoded(int code, String path);
    }

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 30;
    /**
     * Wait for an input or output buffer, in microseconds: 10,000 µs is 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Bounds the end-of-stream drain: it gives up after 100 empty 10 ms polls, about one second,
     * if the end flag never comes out.
     */
    private static final int MAX_DRAIN_TRIES = 100;

    private final boolean liveness;
    private final File outputDir;
    private final Handler mainHandler;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Volatile because it is set from the caller's thread and read by finish on the worker.
     */
    private volatile EncodedCallback encodedCallback;

    /**
     * Set by prepare on the caller's thread and read by encode on the worker, hence volatile.
     */
    private volatile int width;
    private volatile int height;
    /**
     * Set by the caller and read on the worker only when the first frame arrives.
     */
    private volatile boolean rotated;
    private volatile boolean mirrored;
    /**
     * Written with mirrored on the worker at the first frame and read by the getters from other
     * threads.
     */
    private volatile int rotationAngle;

    // Touched on the worker thread only
    private MediaCodec codec;
    private MediaMuxer muxer;
    private File outputFile;
    /**
     * Stays -1 until the encoder reports its output format; a value of 0 or more means the muxer
     * has a track and was started, which drain and stop both check.
     */
    private int track = -1;
    /**
     * Frames queued into the encoder; 0 makes the next frame the first one, which fixes the
     * orientation and gets presentation time 0.
     */
    private int frames;
    /**
     * Samples handed to the muxer; finish keeps the file only if this is above 0.
     */
    private int samples;
    /**
     * Timestamp of the last queued frame in microseconds, also used for the end-of-stream marker.
     */
    private long presentationUs;

    public VideoRecorder(Context context, boolean liveness, String outputDir) {
        this.liveness = liveness;
        this.outputDir = new File(outputDir);
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void setEncodedCallback(EncodedCallback callback) {
        encodedCallback = callback;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Clockwise rotation a player applies to show the video upright, fixed by the first frame.
     */
    public int getRotationAngle() {
        return rotationAngle;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * Marks the frames as turned against the portrait screen, the sensor being landscape.
     */
    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    /**
     * Starts a new video of frames of the given size.
     */
    public void prepare(int width, int height) {
        this.width = width;
        this.height = height;
        // The size is stored before the task is queued so that encode, which reads the fields,
        // sees it; start gets the same values as arguments.
        run(() -> start(width, height));
    }

    /**
     * @param data       NV21 frame of the prepared size
     * @param elapsedMs  time since the previous frame
     * @param rotation   0 portrait, 1 and 2 the two landscape display rotations
     * @param frontFacing whether the frame comes from the front camera
     */
    public void encodeFrame(byte[] data, long elapsedMs, int rotation, boolean frontFacing) {
        // Only queued; after release the frame is dropped by run.
        run(() -> encode(data, elapsedMs, rotation, frontFacing));
    }

    /**
     * Ends the video and reports its file with the status to the encoded callback.
     */
    public void complete(int status) {
        run(() -> finish(status));
    }

    /**
     * Drops an unfinished video and ends the worker.
     */
    public void release() {
        // Queued ahead of shutdown, so it still runs after any frames and completion already
        // waiting; shutdown then lets the queue drain and ends the thread.
        run(() -> {
            stop();
            if (outputFile != null) {
                outputFile.delete();
                outputFile = null;
            }
        });
        worker.shutdown();
    }

    private void run(Runnable task) {
        // After release, new tasks are dropped without error.
        if (!worker.isShutdown()) {
            worker.execute(task);
        }
    }

    private void start(int width, int height) {
        // Clears any codec and muxer left by an earlier prepare before new ones are made.
        stop();
        if (outputFile != null) {
            // An earlier video that was never completed
            outputFile.delete();
        }
        try {
            outputDir.mkdirs();
            // For example "capture_" followed by the current time in milliseconds and ".mp4"; the
            // "liveness_" prefix is used when liveness was passed as true.
            outputFile = new File(outputDir, (liveness ? "liveness_" : "capture_") + System.currentTimeMillis() + ".mp4");
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Bit rate grows with the frame area: 1280x720 gives 3,686,400 bits per second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // A key frame every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Counters reset so the new file starts at timestamp 0 and waits for its own track.
            track = -1;
            frames = 0;
            samples = 0;
            presentationUs = 0;
        } catch (Exception e) {
            Log.error(e);
            // After a failure codec is null, so encode and finish return early; outputFile stays
            // set and is deleted by the next start or by release.
            stop();
        }
    }

    private void encode(byte[] data, long elapsedMs, int rotation, boolean frontFacing) {
        // NV21 is a full-size Y plane followed by interleaved chroma at half that size: 1280x720
        // needs 921,600 + 460,800 = 1,382,400 bytes, and shorter buffers are skipped.
        int frameSize = width * height;
        if (codec == null || data.length < frameSize * 3 / 2) {
            return;
        }
        if (frames == 0) {
            // The orientation hint must be known before the muxer starts with the first sample.
            mirrored = frontFacing;
            // Rotated frames get 270 from the front camera and 90 from the back; otherwise display
            // rotation 1 gives 180 and any other value gives 0.
            rotationAngle = rotated ? (frontFacing ? 270 : 90) : (rotation == 1 ? 180 : 0);
        } else {
            // Each later frame moves forward by its elapsed time, at least 1 ms so timestamps keep
            // rising: 33 ms adds 33,000 µs, and 0 ms adds 1,000.
            presentationUs += Math.max(1, elapsedMs) * 1000;
        }
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            // A dropped frame is not counted, so if the first frame is dropped the next one is
            // treated as first again.
            if (index < 0) {
                Log.debug("Video encoder is busy, frame dropped");
                return;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            input.put(data, 0, frameSize);
            // NV21 holds V before U; the encoder's semi-planar input wants U first.
            for (int i = frameSize; i + 1 < frameSize * 3 / 2; i += 2) {
                input.put(data[i + 1]).put(data[i]);
            }
            // position is the number of bytes just written, frameSize*3/2 when the chroma part has
            // an even length.
            codec.queueInputBuffer(index, 0, input.position(), presentationUs, 0);
            frames++;
            // Non-blocking: collects whatever output is ready and returns on the first empty poll.
            drain(false);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // tries rises only on empty polls at end of stream; in the other mode an empty poll
        // returns at once.
        for (int tries = 0; tries < MAX_DRAIN_TRIES; ) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
                tries++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track and the orientation hint must be in place before the muxer starts;
                // samples can only be written after this.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.setOrientationHint(rotationAngle);
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // Codec-config buffers, empty buffers and anything that arrives before the muxer
                // started are not written.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    muxer.writeSampleData(track, output, info);
                    samples++;
                }
                // Every output buffer goes back to the codec, whether or not it was written.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void finish(int status) {
        // Nothing was prepared, or start failed: there is no file and no callback.
        if (codec == null) {
            return;
        }
        boolean written = false;
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                // The end marker carries the last frame's timestamp; if no input buffer frees up
                // within 10 ms it is not queued, and the drain below ends only at its empty-poll
                // limit.
                codec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            drain(true);
            written = samples > 0;
        } catch (Exception e) {
            Log.error(e);
        }
        // Cleared before reporting so that a later start or release does not delete the reported
        // file.
        File file = outputFile;
        outputFile = null;
        // The file is reported only when the muxer stopped cleanly and holds at least one sample;
        // otherwise it is deleted.
        if (stop() && written) {
            // Read once, so the callback that gets posted is the one set at this moment.
            EncodedCallback callback = encodedCallback;
            if (callback != null) {
                mainHandler.post(() -> callback.onEncoded(status, file.getPath()));
            }
        } else {
            Log.debug("No video written");
            file.delete();
        }
    }

    private boolean stop() {
        boolean stopped = true;
        if (codec != null) {
            try {
                // An error from codec.stop is logged, and release still runs.
                codec.stop();
            } catch (Exception e) {
                Log.error(e);
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                // A muxer that was never started is only released, since stopping it would throw.
                if (track >= 0) {
                    muxer.stop();
                }
            } catch (Exception e) {
                Log.error(e);
                // A failed muxer stop makes finish delete the file instead of reporting it.
                stopped = false;
            }
            muxer.release();
            muxer = null;
        }
        return stopped;
    }
}
