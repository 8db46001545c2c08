package app.maps.model;

import app.face.ImageProcessingError;
import face.error.CodedFaceException;
import face.error.MatchFacesException;
import images.FaceImage;

public final class MarkerBuilder {
    private final TileLayer marker;

    public MarkerBuilder(int size, FaceImage projection) {
        this.marker = new TileLayer(size, projection);
    }

    public final TileLayer getMarker() {
        return marker;
    }

    /**
     * Replaces any earlier icon on the same TileLayer that getMarker returns.
     */
    public final void setIcon(ImageProcessingError tiles, String message) {
        this.marker.tiles = new MatchFacesException(tiles, new CodedFaceException(message));
    }

    /**
     * Appends to the marker's live overlay list; duplicates are kept.
     */
    public final void addPoint(TileBitmap point) {
        marker.overlay.add(point);
    }
}
