package app.maps.model;

import face.error.MatchFacesException;

public final class GroundOverlayBuilder {
    private TileOverlayOptions overlay;

    /**
     * Null until setOverlay runs; each later setOverlay call replaces the previous options.
     */
    public final TileOverlayOptions getOverlay() {
        return overlay;
    }

    public final GroundOverlayBuilder setOverlay(TileRequest from, TileRequest to, MatchFacesException tileSource, Float zIndex, Float opacity) {
        this.overlay = new TileOverlayOptions(from, to, tileSource, zIndex, opacity);
        return this;
    }
}
