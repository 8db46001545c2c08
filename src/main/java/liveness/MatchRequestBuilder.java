/*
 * Serializes a MatchFacesRequest into the JSON body for a match call. The body holds an images
 * array in which each entry carries its list index and, where its type allows, an age; the output
 * params; metadata extended by DeviceInfo with the SDK version and whether the token options are
 * enabled; and the tag. Any exception during building is logged and turned into a
 * MatchFacesException with API_CALL_FAILED, so the method never returns null.
 */
package liveness;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralnevio.facesdk.FaceSdk;

import images.FaceImage;
import matchrequest.MatchFacesRequest;
import app.face.ImageProcessingError;
import app.face.SpoofType;
import app.options.TokenOptions;
import face.error.CodedFaceException;
import face.error.MatchFacesException;

import utils.DeviceInfo;

public final class MatchRequestBuilder {

    public final MatchFacesRequest request;

    public MatchRequestBuilder(MatchFacesRequest request){
        this.request = request;
    }

    public static String buildMatchRequest(MatchFacesRequest request, TokenOptions options)
            throws MatchFacesException {
        MatchRequestBuilder builder = new MatchRequestBuilder(request);
        String result = null;
        try {
            JSONObject json = new JSONObject();

            JSONArray imagesArray = new JSONArray();
            List<FaceImage> images = builder.request.getImages();
            JSONObject metadata = builder.request.getMetadata();
            if(images != null) {
                // Starts at -1 because the index is incremented before the null check, so skipped
                // null entries still use up their slot.
                int index = -1;
                for (FaceImage image : images) {
                    // Each image keeps its index in the request's list, which the response's
                    // indexes point back into: [a, null, b] gives 0 and 2.
                    index++;
                    if(image == null) continue;
                    // Both ages come from the request metadata and are read again for each image.
                    Object age = metadata != null ? metadata.opt("age") : null;
                    Object ageAtIssue = metadata != null ? metadata.opt("ageAtIssue") : null;
                    // Document portraits use the age at issue, live images the current age
                    if (image.getType() == SpoofType.RFID
                            || image.getType() == SpoofType.PRINTED
                            || image.getType() == SpoofType.BARCODE
                            || image.getType() == SpoofType.GHOST_PORTRAIT) {
                        if(ageAtIssue != null) age = ageAtIssue;
                        else age = null;
                    } else if (image.getType() != SpoofType.LIVE || age == null) age = null;

                    ImageRequest imageRequest = new ImageRequest(image);
                    JSONObject imageJson = imageRequest.toJson();
                    imageJson.put("index", index);
                    if (age != null) imageJson.put("age", age);
                    imagesArray.put(imageJson);
                }
            }
            json.put("images", imagesArray);

            OutputParamsWriter.putOutputParams(json, builder.request.getOutputParams());

            // Missing metadata is replaced by a new object, so the device metadata call always has
            // an object to write into.
            if(metadata == null) metadata = new JSONObject();
            DeviceInfo.putMetadata(
                    null, null,
                    metadata,
                    FaceSdk.getInstance().getVersion(),
                    options != null && options.isEnabled()
            );
            json.put("metadata", metadata);

            String tag = builder.request.getTag();
            // A null tag is left out of the body.
            if(tag != null) json.put("tag", tag);

            result = json.toString();
        } catch (Exception e){
            FaceSdk.getInstance().appSettings.logException(e);
        }

        if(result != null) {
            return result;
        } else throw new MatchFacesException(
                ImageProcessingError.API_CALL_FAILED,
                new CodedFaceException("Error during serialization match faces request")
        );
    }
}
