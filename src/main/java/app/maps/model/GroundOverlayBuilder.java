/*
 * Builds a TileOverlayOptions from two TileRequests, an error, a similarity and a score.
 * setOverlay replaces any earlier result and returns the builder. getOverlay returns null until
 * the first call.
 */
package app.maps.model;

import face.error.MatchFacesException;

public final class GroundOverlayBuilder {
    private TileOverlayOptions overlay;

    public final TileOverlayOptions getOverlay() {
        return overlay;
    }

    public final GroundOverlayBuilder setOverlay(TileRequest first, TileRequest second, MatchFacesException error, Float similarity, Float score) {
        this.overlay = new TileOverlayOptions(first, second, error, similarity, score);
        return this;
    }
}
