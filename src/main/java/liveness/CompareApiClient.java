/*
 * Sends a face-match request. It builds JSON from the request and token options, passes it to the
 * inherited processCommand and hands the HTTP result to MatchResponseParser. If building the JSON
 * fails, the exception comes back wrapped in the returned result instead of being thrown.
 */
package liveness;

import org.json.JSONObject;

import app.maps.model.PolygonBuilder;
import app.maps.model.PolygonOptions;
import app.options.TokenOptions;
import face.error.ErrorCodeException;
import face.error.MatchFacesException;
import matchrequest.MatchFacesRequest;

public final class CompareApiClient extends CoreCommand implements MatchEndpoint {
    @Override
    public final PolygonOptions match(MatchFacesRequest request, TokenOptions tokenOptions) {
        String json;
        try {
            json = MatchRequestBuilder.buildMatchRequest(request, tokenOptions);
        } catch (MatchFacesException e) {
            return new PolygonBuilder().setOrigin(e).getPolygon();
        }

        HttpResult result = processCommand(json);

        return MatchResponseParser.parseResults(request, result);
    }

    @Override
    public final Exception parseError(JSONObject json) {
        Exception err = null;
        // A missing results array gives error 13. A nonzero code overrides it with the mapped
        // processing error. With results present and code 0 or absent (optInt defaults to 0), null
        // is returned.
        if (json.optJSONArray("results") == null) {
            err = new ErrorCodeException(13);
        }

        int c = json.optInt("code");
        if (c != 0) err = new ErrorCodeException(ProcessingErrorCodes.fromCode(c));
        return err;
    }
}
