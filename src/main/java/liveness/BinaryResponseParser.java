/*
 * Turns a text body into the image's raw bytes by base64 decoding.
 */
package liveness;

import android.util.Base64;

/**
 * Reads an image's content as the person service answers it (PersonApi code 7): the picture's
 * bytes, base64-encoded, since the body arrives as text.
 */
public final class BinaryResponseParser {
    public static Object parse(String body) {
        // DEFAULT accepts line breaks in the text; malformed base64 makes Base64.decode throw
        // IllegalArgumentException.
        return Base64.decode(body, Base64.DEFAULT);
    }
}
