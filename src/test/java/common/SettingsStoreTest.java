/*
 * Checks that log output reaches a file logger only while it is attached. A FileHandler with
 * LogFormatter is wired to an anonymous logger. Messages then go in four ways: through the store
 * directly, through the static Log facade once the store is attached, as a logged exception, and
 * through CrashHandler. The logger and the store are then detached, and later messages must not
 * appear in the file.
 */
package common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.CrashHandler;
import utils.Log;
import utils.LogFormatter;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void writesToAttachedFileLoggerUntilDetached() throws Exception {
        File file = File.createTempFile("face_log", ".txt");
        FileHandler handler = new FileHandler(file.getPath(), true);
        handler.setFormatter(new LogFormatter());
        Logger logger = Logger.getAnonymousLogger();
        // Without this the anonymous logger would also pass records to the root logger's handlers,
        // and they would not stay confined to the file.
        logger.setUseParentHandlers(false);
        logger.addHandler(handler);

        SettingsStore store = new SettingsStore();
        store.setLogger(logger);
        Log.attach(store);
        store.debug("first message");
        Log.info("camera message");
        store.logError(new IllegalStateException("broken state"));
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // CrashHandler must pass the crash on to the default handler, so this lambda captures it
        // for the identity check; the finally block restores the JVM-wide default so other tests
        // keep theirs.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            RuntimeException crash = new RuntimeException("crash");
            new CrashHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        store.setLogger(null);
        Log.attach(null);
        store.debug("after detach");
        Log.info("camera after detach");
        // Closing flushes and releases the file before its bytes are read below.
        handler.close();

        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text.contains("INFO [") && text.contains("first message"));
        assertTrue(text.contains("camera message"));
        assertTrue(text.contains("SEVERE") && text.contains("IllegalStateException: broken state"));
        assertTrue(text.contains("RuntimeException: crash"));
        assertFalse(text.contains("after detach"));
    }
}
