/*
 * Keeps one SettingsStore in a volatile static field set by attach; each call reads it once into a
 * local, so an attach of null from another thread cannot strike between the check and the use.
 */
package utils;

import common.SettingsStore;

/**
 * Static logging for the camera and screen classes. It writes through the attached SDK logger and
 * drops the messages while none is attached.
 */
public final class Log {
    private static volatile SettingsStore store;

    private Log() {
    }

    public static void attach(SettingsStore settingsStore) {
        store = settingsStore;
    }

    public static void debug(String message) {
        SettingsStore target = store;
        if (target != null) {
            target.debug(message);
        }
    }

    public static void info(String message) {
        // info shares debug's output; there is no separate info level.
        debug(message);
    }

    public static void warn(String message) {
        SettingsStore target = store;
        if (target != null) {
            target.warn(message);
        }
    }

    public static void error(Throwable error) {
        SettingsStore target = store;
        if (target != null) {
            target.error(error);
        }
    }
}
