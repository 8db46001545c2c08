/*
 * Wraps a FaceImage and serializes it to a JSONObject with a fixed JPG format tag, its type code,
 * detect-all flag and data.
 */
package liveness;

import com.ralnevio.facesdk.FaceSdk;
import images.FaceImage;
import org.json.JSONObject;

public final class ImageRequest {
    public final FaceImage imageSource;

    public ImageRequest(FaceImage imageSource) {
        this.imageSource = imageSource;
    }

    public final JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("format", ".JPG");
            result.put("type", imageSource.getType().getCode());
            result.put("detectAll", imageSource.isDetectAll());
            result.put("data", imageSource.getData());
        } catch (Exception e) {
            FaceSdk.getInstance().logger.logException(e);
            return null;
        }
        return result;
    }
}
