/*
 * Static camera helpers: exposure text and EXIF brightness, touch-to-metering-area mapping, and
 * YUV frame conversion to NV21 and then to an ARGB Bitmap. The only shared state is cameraManager,
 * written by getCameraPosition and read by hasManualSensor, which answers false until
 * getCameraPosition has run once with a manager and a non-negative id.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.MeteringRectangle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.camera.MeteringArea;
import lens.CameraControl;
import util.CameraImage;

public final class CameraUtils {
    /** Half the side of a focus area, in the -1000..1000 sensor space. */
    private static final int AREA_HALF_SIZE = 100;

    /**
     * volatile so a manager stored on one thread is seen by hasManualSensor on another.
     */
    private static volatile CameraManager cameraManager;

    private CameraUtils() {
    }

    /**
     * Sensor exposure time in nanoseconds as text, "1/100 s" below a second.
     */
    public static String formatExposureTime(long exposureTimeNs) {
        // Non-positive times give "0 s"; 2500000000 ns, a second or more, gives "2.5 s".
        if (exposureTimeNs <= 0) {
            return "0 s";
        }
        if (exposureTimeNs >= 1000000000L) {
            return String.format(Locale.US, "%.1f s", exposureTimeNs / 1e9);
        }
        // Below a second the reciprocal is rounded: 10000000 ns gives "1/100 s", and 3000000 ns
        // gives 333.3 and so "1/333 s".
        return "1/" + Math.round(1e9 / exposureTimeNs) + " s";
    }

    /**
     * Whether camera 2 is a sensor that is set by hand: it offers manual sensor control and no
     * auto exposure. Known once getCameraPosition has been given the camera manager.
     */
    public static boolean hasManualSensor() {
        CameraManager manager = cameraManager;
        if (manager == null) {
            return false;
        }
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics("2");
            return contains(characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES),
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR)
                    && !contains(characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES),
                    CameraCharacteristics.CONTROL_AE_MODE_ON);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null array, as CameraCharacteristics.get returns for a missing key, counts as not
     * containing the value.
     */
    private static boolean contains(int[] values, int value) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lens position of the camera with the given id, null when there is no such camera.
     */
    public static CameraControl getCameraPosition(CameraManager manager, int id) {
        if (manager == null || id < 0) {
            return null;
        }
        // Stored before the lookup, so even a failing lookup leaves the manager for
        // hasManualSensor.
        cameraManager = manager;
        try {
            Integer facing = manager.getCameraCharacteristics(String.valueOf(id)).get(CameraCharacteristics.LENS_FACING);
            if (facing == null) {
                return null;
            }
            return facing == CameraCharacteristics.LENS_FACING_FRONT ? CameraControl.FRONT : CameraControl.BACK;
        } catch (Exception e) {
            Log.error(e);
            return null;
        }
    }

    /**
     * Maps an area of the -1000..1000 sensor space into the crop region.
     */
    public static MeteringRectangle toMeteringRectangle(Rect cropRegion, MeteringArea area) {
        // Integer linear map from -1000..1000 onto the crop region, rounding down: with a
        // 4000x3000 region at 0,0 and area left and top -100, x = 900 * 4000 / 2000 = 1800 and y =
        // 1350.
        int x = cropRegion.left + (area.rect.left + 1000) * cropRegion.width() / 2000;
        int y = cropRegion.top + (area.rect.top + 1000) * cropRegion.height() / 2000;
        int width = area.rect.width() * cropRegion.width() / 2000;
        int height = area.rect.height() * cropRegion.height() / 2000;
        return new MeteringRectangle(x, y, width, height, area.weight);
    }

    /**
     * Turns a point of a view into the sensor's orientation: the sensor image is turned by
     * sensorOrientation degrees clockwise to be upright, so for 90 and 270 the view's width runs along
     * the sensor's height.
     */
    public static Point mapPointToSensor(Point viewPoint, int sensorOrientation, int viewWidth, int viewHeight) {
        // The angle is first brought into 0..359, so -90 acts as 270; an angle that is not a
        // multiple of 90 keeps the point unchanged.
        switch ((sensorOrientation % 360 + 360) % 360) {
            case 90:
                // Point (100, 50) in a 1080-wide view becomes (50, 980).
                return new Point(viewPoint.y, viewWidth - viewPoint.x);
            case 180:
                return new Point(viewWidth - viewPoint.x, viewHeight - viewPoint.y);
            case 270:
                return new Point(viewHeight - viewPoint.y, viewPoint.x);
            default:
                return new Point(viewPoint.x, viewPoint.y);
        }
    }

    /**
     * One focus area around a point in the sensor's orientation (see mapPointToSensor), in the
     * -1000..1000 space that both camera APIs use. The preview is turned by sensorOrientation; a
     * rotated display adds its rotation, in the other direction for the mirrored front camera.
     */
    public static List<MeteringArea> calculateFocusAreas(int x, int y, int previewParentHeight, int previewParentWidth,
                                                         boolean isFrontCamera, boolean isCamera2,
                                                         int deviceOrientation, int sensorOrientation) {
        List<MeteringArea> areas = new ArrayList<>();
        // For 90 or 270 degrees the parent's width and height swap to give the sensor-oriented
        // size.
        boolean sideways = sensorOrientation % 180 != 0;
        int sensorWidth = sideways ? previewParentHeight : previewParentWidth;
        int sensorHeight = sideways ? previewParentWidth : previewParentHeight;
        // A preview not yet measured gives an empty list.
        if (sensorWidth <= 0 || sensorHeight <= 0) {
            return areas;
        }
        float nx = Math.max(0, Math.min(1, (float) x / sensorWidth));
        float ny = Math.max(0, Math.min(1, (float) y / sensorHeight));
        // The mirrored front camera turns the other way, normalised to 0..359: front with 90 gives
        // 270, so three quarter turns below.
        int turn = ((isFrontCamera ? -deviceOrientation : deviceOrientation) % 360 + 360) % 360;
        // Each pass is a quarter turn clockwise, (nx, ny) to (1 - ny, nx): (0.25, 0.5) becomes
        // (0.5, 0.25).
        for (; turn > 0; turn -= 90) {
            float t = nx;
            nx = 1 - ny;
            ny = t;
        }
        // Centres are clamped to -900..900 so the 200-wide area stays inside the space: nx 0.99
        // gives 980, clamped to 900, area 800..1000.
        int cx = clampCenter(Math.round(nx * 2000 - 1000));
        int cy = clampCenter(Math.round(ny * 2000 - 1000));
        areas.add(new MeteringArea(new Rect(cx - AREA_HALF_SIZE, cy - AREA_HALF_SIZE,
                cx + AREA_HALF_SIZE, cy + AREA_HALF_SIZE), MeteringRectangle.METERING_WEIGHT_MAX));
        return areas;
    }

    private static int clampCenter(int value) {
        return Math.max(-1000 + AREA_HALF_SIZE, Math.min(1000 - AREA_HALF_SIZE, value));
    }

    /**
     * EXIF brightness value (APEX) from the exposure: Av + Tv - Sv. Null when a value is missing.
     */
    public static Double calculateBrightnessValue(Float exposureTime, Integer iso, Float aperture) {
        if (exposureTime == null || iso == null || aperture == null
                || exposureTime <= 0 || iso <= 0 || aperture <= 0) {
            return null;
        }
        double av = 2 * log2(aperture);
        double tv = -log2(exposureTime);
        // With Sv = log2(ISO / 3.125), ISO 100 gives 5; f/2, 1/100 s and ISO 100 give 2 + 6.64 - 5
        // = 3.64.
        double sv = log2(iso / 3.125);
        return av + tv - sv;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /**
     * Packs the YUV_420_888 planes into NV21: the Y plane, then V and U interleaved.
     */
    public static byte[] toNv21(CameraImage image) {
        int width = image.width;
        int height = image.height;
        // Full-size Y plus a half-size V/U block: 640x480 needs 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        byte[] y = image.planes[0];
        for (int row = 0; row < height; row++) {
            int src = row * image.rowStrides[0];
            // Each row begins at its row stride, which may exceed width; contiguous pixels allow
            // one copy per row.
            if (image.pixelStrides[0] == 1) {
                System.arraycopy(y, src, nv21, row * width, width);
            } else {
                for (int col = 0; col < width; col++) {
                    nv21[row * width + col] = y[src + col * image.pixelStrides[0]];
                }
            }
        }
        int out = width * height;
        // Chroma is halved in both directions; in YUV_420_888 planes[1] is U and planes[2] is V,
        // and NV21 wants V first.
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                nv21[out++] = image.planes[2][row * image.rowStrides[2] + col * image.pixelStrides[2]];
                nv21[out++] = image.planes[1][row * image.rowStrides[1] + col * image.pixelStrides[1]];
            }
        }
        return nv21;
    }

    /**
     * Decodes an NV21 frame into an ARGB bitmap.
     *
     * @throws IllegalArgumentException when the data is shorter than the frame size
     */
    public static Bitmap toBitmap(byte[] nv21, int width, int height) {
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            throw new IllegalArgumentException("NV21 data does not match " + width + "x" + height);
        }
        int[] colors = new int[width * height];
        for (int row = 0; row < height; row++) {
            // Each chroma row serves two image rows and each V/U pair two columns: row 5, column 7
            // reads chroma row 2 at offset 6.
            int uv = width * height + (row / 2) * width;
            for (int col = 0; col < width; col++) {
                int yValue = nv21[row * width + col] & 0xff;
                int v = (nv21[uv + (col & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (col & ~1) + 1] & 0xff) - 128;
                // Full-range BT.601 conversion with chroma centred on 128, each channel rounded
                // and clamped to 0..255.
                int r = clamp(yValue + 1.402f * v);
                int g = clamp(yValue - 0.344f * u - 0.714f * v);
                int b = clamp(yValue + 1.772f * u);
                colors[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
