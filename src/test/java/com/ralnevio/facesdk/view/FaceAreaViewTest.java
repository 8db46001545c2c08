/*
 * Lays out a FaceAreaView at a fixed 1080x1920 and checks how it turns a session's ovals from
 * frame pixels into a view rectangle. It also checks how the view builds and numbers its sector
 * views, when they show, and how their state follows the current and target sector. The front
 * camera must mirror their order, and a new session must replace them.
 */
package com.ralnevio.facesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.options.ThemeStyle;
import liveness.PointPair;
import liveness.ProcessingStage;
import liveness.SectorProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceAreaViewTest {
    private FaceAreaView view;

    @Before
    public void layOut() {
        view = new FaceAreaView(RuntimeEnvironment.getApplication(), null);
        // Exact measure specs fix the size regardless of any parent, so the rectangles below are
        // exact numbers.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** An oval of a session as the core sends it: half axes and centre, in frame pixels. */
    private static PointPair oval(int axisX, int axisY, int x, int y) {
        PointPair pair = new PointPair();
        pair.axis = new Point(axisX, axisY);
        pair.center = new Point(x, y);
        return pair;
    }

    private int[] sectorNumbers() {
        // Numbers are read in list order, so mirroring shows as a reordered array.
        int[] numbers = new int[view.sectorViews.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = view.sectorViews.get(i).getSectorNumber();
        }
        return numbers;
    }

    @Test
    public void placesTheSessionOvalAndShowsSectorStatesInTheNearStage() {
        // With one oval there is no working second one, so no rectangle is set.
        view.initOvalAreas(new ArrayList<>(Arrays.asList(oval(200, 280, 360, 600))), 1.5f, 1.5f, 1080, 1920);
        assertNull(view.getOvalRectF());

        // A 720x1280 frame on a 1080x1920 view: scale 1.5; the second oval is the working one.
        view.initOvalAreas(new ArrayList<>(Arrays.asList(oval(250, 350, 360, 640), oval(200, 280, 360, 600))),
                1.5f, 1.5f, 1080, 1920);
        // The second oval's centre (360, 600) and half axes (200, 280), times 1.5, give centre
        // (540, 900) and half axes (300, 420). That makes left 540 - 300 = 240, top 900 - 420 =
        // 480, right 840 and bottom 1320.
        assertEquals(new RectF(240, 480, 840, 1320), view.getOvalRectF());

        // The default theme gives the sectors their paint colour, which is checked below.
        view.applyColorScheme(new ThemeStyle.Builder().build());
        view.setNumSectors(8);
        view.setTargetNumSectors(8);
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", Arrays.toString(sectorNumbers()));
        view.setTargetSector(0);
        assertEquals(1, view.targetSectorView.getSectorNumber());
        view.setStage(ProcessingStage.eFL_ProcessingStage_Normal);
        SectorProgressView current = view.sectorViews.get(0);
        // In the normal stage the sector views stay hidden.
        assertEquals(View.INVISIBLE, current.getVisibility());

        // The near stage shows the sectors on the oval once the oval has grown and shrunk back.
        view.setStage(ProcessingStage.eFL_ProcessingStage_Near);
        // One second of main-looper time lets the oval's grow-and-shrink animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, current.getVisibility());

        view.setCurrSector(0);
        view.setProgress(0.5f);
        assertEquals(0, current.state);
        assertTrue(current.target);
        assertEquals(0xFF1E88E5, current.paint.getColor());
        assertEquals(0.5f, current.progress, 0f);
        // Sector 1, which is not the current one, is in state 1.
        assertEquals(1, view.sectorViews.get(1).state);
    }

    @Test
    public void mirrorsSectorsForTheFrontCameraAndANewSessionReplacesThem() {
        // Set before the sectors are built, so their numbering comes out mirrored.
        view.setUseBackCameraAsFront(true);
        view.setNumSectors(8);
        SectorProgressView old = view.sectorViews.get(0);
        view.setNumSectors(8);

        // Mirrored numbering gives index i the number ((4 - i) mod 8) + 1, so 0 gives 5, 4 gives 1
        // and 5 wraps to 8.
        assertEquals("[5, 4, 3, 2, 1, 8, 7, 6]", Arrays.toString(sectorNumbers()));
        assertFalse(view.sectorViews.contains(old));
        // The old sector's container is detached from the view, not only dropped from the list.
        assertNull(old.getParent().getParent());
        view.setTargetNumSectors(8);
        view.setTargetSector(0);
        // The target index goes through the same mirroring, so 0 gives 5.
        assertEquals(5, view.targetSectorView.getSectorNumber());
    }
}
