/*
 * File helpers that report failure through their result rather than an exception.
 */
package utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public abstract class FileUtils {
    /**
     * Deletes the file or directory at path with everything inside it; what cannot be deleted is
     * left.
     */
    public static void deleteRecursively(String path) {
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, which ends the recursion; children
        // go first because File.delete cannot remove a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child.getPath());
        }
        file.delete();
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
