/*
 * Posts a match request to the face server and turns the answer into PolygonOptions through
 * MatchResponseParser. The request body is built first, and if that fails no call is made and the
 * returned response carries the build exception.
 */
package liveness;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import app.maps.model.PolygonBuilder;
import app.maps.model.PolygonOptions;
import app.options.TokenOptions;
import face.error.ErrorCodeException;
import face.error.MatchFacesException;
import matchrequest.MatchFacesRequest;

/**
 * Matches faces on the face server: POSTs the match request JSON to baseUrl plus "/api/match".
 * The server answers as the core's CompareFaces does, errors as {"code", "msg"}.
 */
public final class MatchApiClient extends ServiceCall implements MatchEndpoint {
    public MatchApiClient(ServiceConfig config) {
        super(config.baseUrl, config.interceptor, config.httpClient);
    }

    @Override
    public final PolygonOptions match(MatchFacesRequest request, TokenOptions options) {
        String json;
        try {
            json = MatchRequestBuilder.buildMatchRequest(request, options);
        } catch (MatchFacesException e) {
            return new PolygonBuilder().setOrigin(e).getPolygon();
        }
        Map<String, String> headers = HttpHeaders.create();
        headers.put("Content-Type", "application/json");
        HttpResult result = performRequest("POST", url + "/api/match", headers,
                json.getBytes(StandardCharsets.UTF_8), true);
        // The transport result, error or body, goes straight to the parser, which decides what the
        // response holds.
        return MatchResponseParser.parseResults(request, result);
    }

    @Override
    public final Exception parseError(JSONObject json) {
        int code = json.optInt("code");
        // Code 0 or a missing code means no error. Otherwise the code is mapped through
        // ProcessingErrorCodes and kept together with msg.
        return code == 0 ? null : new ErrorCodeException(ProcessingErrorCodes.fromCode(code), json.optString("msg"));
    }

    @Override
    public final ApiException handleJson(JSONObject json) {
        // Delegates to causeOf.
        return causeOf(json);
    }
}
