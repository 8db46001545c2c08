package liveness;

import app.maps.model.PolygonOptions;
import app.options.TokenOptions;
import matchrequest.MatchFacesRequest;

/**
 * Answers a match request (the response is PolygonOptions) under the given token options.
 */
public interface MatchEndpoint {
    PolygonOptions match(MatchFacesRequest request, TokenOptions options);
}
