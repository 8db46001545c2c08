/*
 * Adds distance and similarity scores to an image read from JSON. The base fields come from
 * ImageFile.fromJson and are copied across through the private constructor.
 */
package data.model;

import org.json.JSONObject;

public class ImageMatch extends ImageFile {
    private double distance, similarity;

    private ImageMatch(ImageFile file) {
        modelId = file.modelId;
        url = file.url;
        path = file.path;
        contentType = file.contentType;
        createdAt = file.createdAt;
        metadata = file.metadata;
    }

    public double getDistance() {
        return distance;
    }

    public double getSimilarity() {
        return similarity;
    }

    public static ImageMatch fromJson(JSONObject json) {
        ImageFile imageFile = ImageFile.fromJson(json);
        if (imageFile != null) {
            ImageMatch match = new ImageMatch(imageFile);
            // Missing or non-numeric scores become NaN.
            match.similarity = json.optDouble("similarity");
            match.distance = json.optDouble("distance");
            return match;
        }
        return null;
    }
}
