package liveness;

import com.ralnevio.facesdk.FaceSdk;
import image.ImageInput;
import org.json.JSONObject;

public final class ImageRequest {
    public final ImageInput imageSource;

    public ImageRequest(ImageInput imageSource) {
        this.imageSource = imageSource;
    }

    public final JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // The format is always ".JPG", whatever the source type.
            result.put("format", ".JPG");
            result.put("type", imageSource.getType().getValue());
            result.put("detectAll", imageSource.isDetectAll());
            result.put("data", imageSource.getData());
        } catch (Exception e) {
            FaceSdk.getInstance().logger.logException(e);
            return null;
        }
        return result;
    }
}
