/*
 * Funnels every logging call into one private write method, which picks an android.util.Log
 * priority for the console and then forwards the same level, text and throwable to the attached
 * Logger. The many alias methods differ only in name: log and logDebug end in debug, logWarn in
 * warn, and the logError and logException forms in error. debug is sent at Level.INFO, so an
 * attached Logger that filters at WARNING drops it. Console and Logger output are independent;
 * either, both or neither may be active.
 */
package common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SDK logger. Messages go to the console while consoleOutput is set and to the attached
 * java.util.logging.Logger while there is one. enabled allows file logging for the capture
 * sessions.
 */
public class SettingsStore {
    private static final String TAG = "FaceSDK";

    public boolean enabled;
    public boolean consoleOutput = true;
    /**
     * volatile so a Logger set on one thread is seen by writers on others; write copies it into a
     * local once, so a concurrent setLogger(null) cannot land between the null check and the call.
     */
    private volatile Logger logger;

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void debug(String message) {
        write(Level.INFO, message, null);
    }

    public void log(String message) {
        debug(message);
    }

    public void logDebug(String message) {
        debug(message);
    }

    public void warn(String message) {
        write(Level.WARNING, message, null);
    }

    public void logWarn(String message) {
        warn(message);
    }

    public void error(String message) {
        write(Level.SEVERE, message, null);
    }

    public void logError(String message) {
        error(message);
    }

    public void error(Throwable error) {
        // String.valueOf turns a null Throwable into the text "null", so the message passed on is
        // never null here.
        write(Level.SEVERE, String.valueOf(error), error);
    }

    public void logError(Throwable error) {
        error(error);
    }

    public void logException(Throwable error) {
        error(error);
    }

    private void write(Level level, String message, Throwable error) {
        if (consoleOutput) {
            // Levels are compared by identity, which works because only the three Level constants
            // used above ever reach write.
            if (level == Level.SEVERE) {
                android.util.Log.e(TAG, message, error);
            } else if (level == Level.WARNING) {
                android.util.Log.w(TAG, message);
            } else {
                android.util.Log.d(TAG, message);
            }
        }
        Logger target = logger;
        if (target != null) {
            target.log(level, message, error);
        }
    }
}
