/*
 * Both public loaders read an asset fully into memory through the same private read method, so
 * they differ only in name and in the init they serve.
 */
package resources;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the core's resource data from the app's assets. Both loaders give null when the asset is
 * absent or cannot be read.
 */
public abstract class ResourceLoader {
    /** Used for an init with a licence. */
    public static byte[] loadPrimary(Context context, String assetPath) {
        return read(context, assetPath);
    }

    /** Used for an init without a licence. */
    public static byte[] loadFallback(Context context, String assetPath) {
        return read(context, assetPath);
    }

    private static byte[] read(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
            // bytes is appended in order.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
