/*
 * Checks that LocaleActivity applies the language from getLanguageTag to its resources and
 * finishes only when it receives a "finishActivity" broadcast.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleActivityTest {
    /**
     * Captured when the test object is built and restored after each test, so a default changed by
     * the activity does not reach other tests.
     */
    private final Locale defaultLocale = Locale.getDefault();

    public static class Screen extends LocaleActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be in place before super.onCreate builds the activity.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected String getLanguageTag() {
            return "de-DE";
        }
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void appliesLanguageAndClosesOnFinishBroadcast() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("de", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // setPackage limits the broadcast to this app, and idling the looper delivers it.
        screen.sendBroadcast(new Intent("otherAction").setPackage(screen.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // An unrelated action leaves the activity open.
        assertFalse(screen.isFinishing());

        screen.sendBroadcast(new Intent("finishActivity").setPackage(screen.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
