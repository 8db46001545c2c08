/*
 * Maps a zoom ratio to the index of the nearest entry in a camera fragment's zoom list.
 */
package common;

import java.util.List;

import app.camera.CameraFragment;

public final class ZoomUtils {
    private ZoomUtils() {
    }

    /**
     * Finds the zoom step closest to the ratio; the fragment's zoom list holds the zoom of each
     * step times 100.
     */
    public static int findZoomStep(CameraFragment fragment, float zoomRatio) {
        List zoomList = fragment.getZoomList();
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        // Entries are ratio times 100, so ratio 1.5 against [100, 140, 200] gives distances 50,
        // 10, 50 and index 1; strict less-than keeps the first index on ties, and an empty list
        // returns 0.
        for (int i = 0; i < zoomList.size(); i++) {
            float distance = Math.abs(((Number) zoomList.get(i)).floatValue() - zoomRatio * 100);
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }
}
