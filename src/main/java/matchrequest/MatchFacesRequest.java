/*
 * Immutable value object that holds a match request's inputs exactly as the constructor receives
 * them. The getters return the same references, so the list and the JSON object can still be
 * changed by whoever holds them. No field is checked, so any of them may be null.
 */
package matchrequest;

import detectrequest.OutputImageParams;
import images.FaceImage;

import java.util.List;

import org.json.JSONObject;

/**
 * The images whose faces are compared pairwise, with optional output image params, metadata
 * (its "age" and "ageAtIssue" go with live and document images) and a tag the response echoes.
 */
public final class MatchFacesRequest {
    private final List<FaceImage> images;
    private final OutputImageParams outputParams;
    private final JSONObject metadata;
    private final String tag;

    public MatchFacesRequest(List<FaceImage> images, OutputImageParams outputParams, JSONObject metadata, String tag) {
        this.images = images;
        this.outputParams = outputParams;
        this.metadata = metadata;
        this.tag = tag;
    }

    public List<FaceImage> getImages() {
        return images;
    }

    public OutputImageParams getOutputParams() {
        return outputParams;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public String getTag() {
        return tag;
    }
}
