package liveness;

import app.camera.LocalizedBase;
import app.maps.model.PolygonOptions;
import app.options.TokenOptions;

/**
 * Builds the polygon options for a localized request under the given token options.
 */
public interface RequestBuilder {
    PolygonOptions build(LocalizedBase localized, TokenOptions options);
}
