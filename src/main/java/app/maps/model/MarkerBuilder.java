package app.maps.model;

import D7.u_2;

public final class MarkerBuilder {
    private final TileLayer marker;

    public MarkerBuilder(int size, H7.c_2 projection) {
        this.marker = new TileLayer(size, projection);
    }

    public final TileLayer getMarker() {
        return marker;
    }

    /**
     * Replaces any earlier icon on the same TileLayer that getMarker returns.
     */
    public final void setIcon(u_2 tiles, String message) {
        this.marker.tiles = new E7.h_2(tiles, new E7.j_2(message));
    }

    /**
     * Appends to the marker's live overlay list; duplicates are kept.
     */
    public final void addPoint(TileBitmap point) {
        marker.overlay.add(point);
    }
}
