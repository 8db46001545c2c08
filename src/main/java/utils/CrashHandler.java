/*
 * Chains an uncaught-exception handler: the constructor captures the default handler current at
 * that moment, and uncaughtException logs through Log before passing the same thread and error on.
 * With no previous handler the error is only logged.
 */
package utils;

/**
 * Writes an uncaught error to the session log, then hands it to the handler that was the default
 * before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A handler installed by an earlier session is skipped, so each error is logged once.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.error(error);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
