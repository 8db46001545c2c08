/*
 * Both methods build the same FaceSdk path under the app's cache directory.
 */
package utils;

import android.content.Context;

import java.io.File;

/**
 * The SDK's folder in the app's cache: made before each server request, emptied before each match.
 */
public abstract class CacheManager {
    public static File prepareCache(Context context) {
        File dir = new File(context.getCacheDir(), "FaceSdk");
        dir.mkdirs();
        return dir;
    }

    public static void clearCache(Context context) {
        // listFiles gives null when the folder is missing; only direct entries are deleted, and
        // File.delete fails on a folder that still has contents.
        File[] files = new File(context.getCacheDir(), "FaceSdk").listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }
}
