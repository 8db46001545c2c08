/*
 * Face-detection client that builds request JSON, POSTs it with a JSON content type to the
 * configured URL plus "/api/detect", and parses the reply with DetectResponseParser. The base URL,
 * interceptor and HTTP client are read from ServiceConfig once, at construction. If building the
 * request fails, the exception is returned inside a DetectFacesResponse instead of being thrown.
 */
package liveness;

import java.util.Map;

import org.json.JSONObject;

import com.ralnevio.facesdk.FaceSdk;

import detectrequest.DetectFacesRequest;
import detectresult.DetectFacesResponse;
import face.error.FaceDetectionException;

public final class DetectApiClient extends ServiceCall implements DetectEndpoint {
    public DetectApiClient(ServiceConfig config) {
        super(config.baseUrl, config.interceptor, config.httpClient);
    }

    @Override
    public final DetectFacesResponse detect(DetectFacesRequest options) {
        String json;
        try {
            json = DetectRequestBuilder.buildRequest(options);
        } catch (FaceDetectionException e) {
            return new DetectFacesResponse.Builder().setException(e).build();
        }

        String serviceUrl = this.url.concat("/api/detect");
        Map<String, String> headers = HttpHeaders.create();
        headers.put("Content-Type","application/json");
        // The last argument is true for this call; the body is the JSON string's bytes in the
        // platform default charset.
        HttpResult serviceResponse = performRequest(
                "POST", serviceUrl, headers, json.getBytes(), true);

        FaceSdk.getInstance().logger.debug("serviceResponse = " + serviceResponse.message);
        return DetectResponseParser.parseResponse(serviceResponse);
    }

    @Override
    public final Exception parseError(JSONObject json) {
        return DetectResponseParser.parseError(json);
    }

    @Override
    public final ApiException handleJson(JSONObject json) {
        // A body without a code field becomes error 7, with the whole JSON as the message. Null
        // means the body does carry a code.
        if (!json.has("code")) {
            return new ApiException(7, json.toString());
        }
        return null;
    }
}
