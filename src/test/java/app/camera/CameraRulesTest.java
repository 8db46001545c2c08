/*
 * Checks Camera2Fragment and CameraUtils rules that need no running camera. These are how a frame
 * size is picked for each size type, how a touch point becomes a focus area and then a metering
 * rectangle, and how a newer scheduled focus reset replaces a pending one on the main looper.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Looper;
import android.util.Size;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.CameraUtils;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {
    /**
     * Listed out of size order, so no result can come from list position alone.
     */
    private static final Size[] SIZES = {new Size(640, 360), new Size(1920, 1080), new Size(640, 480), new Size(1280, 720)};

    /**
     * A fresh fragment that is never attached; only the size rules run.
     */
    private static Size choose(int width, int height, int type, Size... sizes) {
        Camera2Fragment camera = new Camera2Fragment();
        camera.setVideoSize(width, height);
        camera.setPreviewSizeType(type);
        return camera.chooseVideoSize(sizes);
    }

    @Test
    public void frameSizeFollowsTheSizeType() {
        assertEquals(new Size(640, 360), choose(640, 360, 1, SIZES)); // exact match first
        assertEquals(new Size(1920, 1080), choose(960, 540, 1, SIZES)); // largest of the ratio
        assertEquals(new Size(640, 360), choose(960, 540, 2, SIZES)); // smallest of the ratio
        assertEquals(new Size(1280, 720), choose(960, 540, 3, SIZES)); // smallest covering the request
        assertEquals(new Size(640, 360), choose(960, 540, 4, SIZES)); // largest inside the request
        assertEquals(new Size(640, 480), choose(960, 540, 1, new Size(640, 480), new Size(320, 240))); // no such ratio
    }

    /** The view's top-left corner, as BaseCaptureActivity hands it to focusAtPoint, in sensor space. */
    private static Rect area(boolean front, int deviceOrientation, int viewWidth, int viewHeight) {
        // Front sensor mounted at 270 degrees, back sensor at 90.
        int facing = front ? 270 : 90;
        Point point = CameraUtils.mapPointToSensor(new Point(0, 0), facing, viewWidth, viewHeight);
        // The view's height and width are passed in that order, and the first returned area is
        // used.
        return CameraUtils.calculateFocusAreas(point.x, point.y, viewHeight, viewWidth, front, true,
                deviceOrientation, facing).get(0).rect;
    }

    @Test
    public void focusAreaFollowsSensorAndDisplayRotation() {
        // Back sensor at 90 degrees, portrait: the view's top-left is the sensor's bottom-left.
        Rect backPortrait = area(false, 0, 1000, 2000);
        assertEquals(new Rect(-1000, 800, -800, 1000), backPortrait);
        // Turned to landscape the sensor lines up with the view.
        assertEquals(new Rect(-1000, -1000, -800, -800), area(false, 90, 2000, 1000));
        // Front sensor at 270 degrees (the point is already mirrored by the caller).
        assertEquals(new Rect(800, -1000, 1000, -800), area(true, 0, 1000, 2000));
        assertEquals(new Rect(-1000, -1000, -800, -800), area(true, 90, 2000, 1000));

        // Worked: x from -1000 to -800 over the 2000-unit range maps to 0 to 400 of width 4000,
        // and y from 800 to 1000 maps to 2700 to 3000 of height 3000.
        MeteringRectangle metering = CameraUtils.toMeteringRectangle(new Rect(0, 0, 4000, 3000),
                new MeteringArea(backPortrait, 1000));
        assertEquals(new Rect(0, 2700, 400, 3000), metering.getRect());
        // A zero-sized view gives no area at all.
        assertEquals(0, CameraUtils.calculateFocusAreas(5, 5, 0, 0, false, true, 0, 90).size());
    }

    @Test
    public void aNewerFocusResetReplacesThePendingOne() {
        Camera2Fragment camera = new Camera2Fragment();
        camera.scheduleFocusReset(true);
        // The first reset is scheduled and 1000 ms pass; then a second one replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        camera.scheduleFocusReset(true);
        Runnable newer = camera.focusResetTask;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // This is 2500 ms after the first reset, which would have cleared the field had it run, so
        // it was cancelled; the newer one, 1500 ms old, is still pending.
        assertSame(newer, camera.focusResetTask);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 2100 ms after the newer reset it has run and cleared the field, so the delay lies
        // between 1500 and 2100 ms.
        assertNull(camera.focusResetTask);
    }
}
