/*
 * Immutable match-request image that keeps the Bitmap and turns it into base64 JPEG text only on
 * demand through getData. The static encode is shared with DetectFacesRequest, so both requests
 * send pictures in the same form.
 */
package images;

import android.graphics.Bitmap;
import android.util.Base64;

import app.face.SpoofType;

import java.io.ByteArrayOutputStream;

/**
 * One image of a match request: where the portrait comes from, whether every face on it is
 * detected, and the picture, sent as base64 JPEG.
 */
public final class FaceImage {
    private final SpoofType type;
    private final Bitmap image;
    private final boolean detectAll;

    public FaceImage(SpoofType type, Bitmap image, boolean detectAll) {
        this.type = type;
        this.image = image;
        this.detectAll = detectAll;
    }

    public SpoofType getType() {
        return type;
    }

    public Bitmap getImage() {
        return image;
    }

    public boolean isDetectAll() {
        return detectAll;
    }

    /**
     * Encodes on every call; nothing is cached, so repeated calls compress the bitmap again.
     */
    public String getData() {
        return encode(image);
    }

    /**
     * A picture as base64 JPEG, the form the face server reads.
     */
    public static String encode(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the top of the JPEG range; NO_WRAP then keeps the base64 text on one line
        // with no line breaks.
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
