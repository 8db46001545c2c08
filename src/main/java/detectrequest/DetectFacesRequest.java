/*
 * Immutable detect request: the picture is turned into base64 JPEG text once, in the constructor,
 * and only that text is kept, alongside the scenario, params and tag.
 */
package detectrequest;

import android.graphics.Bitmap;

import images.FaceImage;
import request.FaceParams;

/**
 * A picture to find faces on, with a server scenario or params (either is needed), and a tag.
 */
public final class DetectFacesRequest {
    private final String image;
    private final String scenario;
    private final FaceParams params;
    private final String tag;

    public DetectFacesRequest(Bitmap image, String scenario, FaceParams params, String tag) {
        // A null bitmap stays null instead of reaching encode, which would call compress on it and
        // throw.
        this.image = image == null ? null : FaceImage.encode(image);
        this.scenario = scenario;
        this.params = params;
        this.tag = tag;
    }

    /**
     * The picture as base64 JPEG.
     */
    public String getImage() {
        return image;
    }

    public String getScenario() {
        return scenario;
    }

    public FaceParams getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }
}
