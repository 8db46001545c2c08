/*
 * Shared static state ties the pieces together. `FrameReader.open` lists every ImageReader whose
 * surface has been taken and not closed, `draw()` walks that list, and the @Resetter clears it
 * between tests. install() must run before the camera code lists cameras, and a test must name
 * FrameReader in its Robolectric shadows, or no reader is tracked and draw() reaches nothing. Each
 * post queues a freshly converted Frame and fires ImageReader's native event hook, so the reader's
 * own listener runs and pulls the frame through acquire*Image.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the camera device (test scaffolding, needs Robolectric). install() gives Robolectric's
 * camera shadows a back camera "0" (sensor at 90 degrees) and a front camera "1" (270 degrees) with
 * the characteristics the camera code reads; the shadows open them and configure the sessions.
 * draw() is the sensor: it puts a picture, as a YUV_420_888 frame, on the open ImageReaders whose
 * surface a session took. Tests add {@link FrameReader} to their shadows.
 */
public final class CameraStandIn {
    /**
     * Each size is offered in both stream formats, giving 8 configurations.
     */
    public static final Size[] SIZES = {new Size(1280, 720), new Size(640, 480), new Size(640, 360), new Size(320, 240)};

    private CameraStandIn() {
    }

    public static void install(Context context) {
        // Grants the permission on the application so the camera code's permission checks pass.
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCameraManager cameras = shadowOf(context.getSystemService(CameraManager.class));
        cameras.addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, 90, true));
        cameras.addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, 270, false));
    }

    private static CameraCharacteristics camera(int facing, int orientation, boolean flash) {
        // Built fresh per call, so the two cameras share no characteristics object.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = shadowOf(characteristics);
        c.set(CameraCharacteristics.LENS_FACING, facing);
        c.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        c.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams());
        c.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        c.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        c.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        c.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        // With a step of 1/6, the range −12..12 spans −2 to +2 exposure steps.
        c.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        c.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        c.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.38f});
        c.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.17f, 4.55f));
        c.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        return characteristics;
    }

    private static StreamConfigurationMap streams() {
        int[] formats = {ImageFormat.YUV_420_888, 0x22 /* implementation defined: SurfaceTexture */};
        // One slot per format and size pair: 2 formats × 4 sizes = 8.
        StreamConfiguration[] configs = new StreamConfiguration[SIZES.length * formats.length];
        StreamConfigurationDuration[] durations = new StreamConfigurationDuration[configs.length];
        int i = 0;
        for (int format : formats) {
            for (Size size : SIZES) {
                configs[i] = new StreamConfiguration(format, size.getWidth(), size.getHeight(), false);
                // A frame duration of 33 333 333 ns, about 30 frames per second.
                durations[i++] = new StreamConfigurationDuration(format, size.getWidth(), size.getHeight(), 33333333L);
            }
        }
        // Passes an empty stall-duration array. The remaining slots are left null and the final
        // flag false.
        return new StreamConfigurationMap(configs, durations, new StreamConfigurationDuration[0],
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false);
    }

    /**
     * Gives the TextureView a surface, as the window would once drawn, and tells its listener.
     */
    public static void showPreview(TextureView view) {
        // Texture name 0. No GL context is needed under Robolectric.
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // Without a listener only the surface is set, and nobody is told.
        if (view.getSurfaceTextureListener() != null) {
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
    }

    /**
     * Puts the picture, scaled to each reader's size, on the open camera ImageReaders.
     */
    public static void draw(Bitmap picture) {
        // The list is a CopyOnWriteArrayList, so a reader closing during this loop does not
        // disturb the iteration.
        for (FrameReader reader : FrameReader.open) {
            reader.post(picture);
        }
    }

    /**
     * ImageReader whose images are the frames draw() puts on its surface.
     */
    @Implements(ImageReader.class)
    public static class FrameReader extends ShadowImageReader {
        /**
         * Static and shared across all reader shadows in the test, and emptied by reset().
         */
        static final List<FrameReader> open = new CopyOnWriteArrayList<>();

        @RealObject
        ImageReader reader;
        private final Queue<Image> frames = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        protected Surface nativeGetSurface() {
            // The contains check keeps a reader from being listed twice when its surface is asked
            // for more than once, which would post every frame to it twice.
            if (!open.contains(this)) {
                open.add(this);
            }
            return super.nativeGetSurface();
        }

        @Implementation
        @Override
        protected void close() {
            // Removed before the shadow closes, so draw() stops feeding a closed reader.
            open.remove(this);
            super.close();
        }

        @Implementation
        public Image acquireNextImage() {
            // Null when no frame is queued.
            return frames.poll();
        }

        @Implementation
        public Image acquireLatestImage() {
            // Drains the queue, closing every frame but the newest. With A, B and C queued: A is
            // closed when B is taken, B when C is taken, and C is returned. With an empty queue
            // the loop does not run and null comes back.
            Image latest = frames.poll();
            for (Image next; (next = frames.poll()) != null; latest = next) {
                latest.close();
            }
            return latest;
        }

        @Resetter
        public static void reset() {
            open.clear();
        }

        void post(Bitmap picture) {
            // The frame is sized to the reader, not the picture, so one draw serves readers of
            // different sizes.
            frames.add(new Frame(picture, reader.getWidth(), reader.getHeight()));
            // Calls ImageReader's static event hook with a weak reference to the real reader, as
            // the native side would, so its on-image-available listener fires.
            ReflectionHelpers.callStaticMethod(ImageReader.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<>(reader)));
        }
    }

    /**
     * A YUV_420_888 frame laid out as many cameras do: a Y plane, and V and U sharing one
     * interleaved buffer (pixel stride 2).
     */
    private static final class Frame extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;
        private boolean closed;

        Frame(Bitmap picture, int width, int height) {
            this.width = width;
            this.height = height;
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            // ARGB ints, one per source pixel, row by row.
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            byte[] y = new byte[width * height];
            // One V and one U byte per 2×2 block: 2 × (w/2 × h/2) = w·h/2, e.g. 153 600 bytes for
            // 640×480.
            byte[] vu = new byte[width * height / 2];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    // Nearest-neighbour sampling with truncating integer division. For a 200×100
                    // picture into 640×480, row 240 reads source row 240·100/480 = 50, and column
                    // 320 reads source column 320·200/640 = 100.
                    int p = pixels[(row * picture.getHeight() / height) * picture.getWidth() + col * picture.getWidth() / width];
                    int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                    // Luma from the 0.299/0.587/0.114 weights.
                    y[row * width + col] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                    // Chroma is taken only at even rows and columns, the top-left pixel of each
                    // 2×2 block.
                    if (row % 2 == 0 && col % 2 == 0) {
                        // Each chroma row holds width/2 V,U pairs, which is width bytes, and an
                        // even col lands on the V byte. At row 2, col 4, width 640: at = 644 (V)
                        // and 645 (U).
                        int at = (row / 2) * width + col;
                        // Both chroma values are offset by 128 and clamped to 0..255 before
                        // narrowing to a byte.
                        vu[at] = (byte) Math.max(0, Math.min(255, Math.round(0.5 * r - 0.419 * g - 0.081 * b + 128)));
                        vu[at + 1] = (byte) Math.max(0, Math.min(255, Math.round(-0.169 * r - 0.331 * g + 0.5 * b + 128)));
                    }
                }
            }
            // Planes come in Y, U, V order. U starts at byte 1 and V at byte 0 of the shared
            // buffer, each with pixel stride 2. Both slices are length − 1 bytes long, so the last
            // U byte is reachable through U and the last V sample ends one byte before.
            planes = new Plane[]{
                    plane(ByteBuffer.wrap(y), width, 1),
                    plane(ByteBuffer.wrap(vu, 1, vu.length - 1).slice(), width, 2),
                    plane(ByteBuffer.wrap(vu, 0, vu.length - 1).slice(), width, 2)};
        }

        private static Plane plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            // Using a frame after close throws. acquireLatestImage closes the frames it skips, so
            // those can no longer be read.
            if (closed) {
                throw new IllegalStateException("Image is already closed");
            }
            // Returns a copy of the array so callers cannot swap planes. The buffers inside are
            // still the same objects.
            return planes.clone();
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
