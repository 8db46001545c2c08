/*
 * Classifies the device as a tablet from the current configuration's smallest screen width.
 */
package device;

import android.content.Context;

public final class DeviceChecker {
    private DeviceChecker() {
    }

    /**
     * A tablet is a screen whose smallest width is at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        // The boundary counts: 600 dp is a tablet, 599 dp is not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
