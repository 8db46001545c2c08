/*
 * Decodes a Base64 string, read without line wraps or padding, into a Bitmap through
 * BitmapFactory.
 */
package liveness;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public abstract class BitmapUtils {

    public static Bitmap decodeBitmap(String source) {
        byte[] image = Base64.decode(source, Base64.NO_WRAP | Base64.NO_PADDING);
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
