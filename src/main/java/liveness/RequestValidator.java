/*
 * Checks the three inputs of a match call and returns true only when completion, request and
 * context are all non-null.
 */
package liveness;

import android.content.Context;

import app.face.ImageProcessingError;
import app.maps.model.PolygonBuilder;
import face.error.CodedFaceException;
import face.error.MatchFacesException;
import matchrequest.MatchFacesRequest;

import com.ralnevio.facesdk.FaceSdk;

public abstract class RequestValidator {

    public static boolean validateRequest(
            Context context,
            MatchFacesRequest request,
            ResultCallback completion) {
        // With no completion there is no way to report, so the failure is only logged.
        if(completion == null) FaceSdk.getInstance().appSettings.log("Completion is null");
        else if(request != null){
            if(context != null) return true;
            else {
                FaceSdk.getInstance().appSettings.log("Context is null");
                // A missing context is reported as CONTEXT_IS_NULL. The request is checked first,
                // so a null request together with a null context yields PROCESSING_FAILED.
                completion.onResult(new PolygonBuilder()
                        .setOrigin(new MatchFacesException(
                                ImageProcessingError.CONTEXT_IS_NULL,
                                new CodedFaceException("Context cannot be null"))).getPolygon());
            }
        } else completion.onResult(new PolygonBuilder()
                .setOrigin(new MatchFacesException(
                        ImageProcessingError.PROCESSING_FAILED,
                        new CodedFaceException("Input request cannot be null"))).getPolygon());
        return false;
    }
}
