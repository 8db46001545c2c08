/*
 * Immutable pair of TileRequests with an error, a similarity stored as zIndex and a score stored
 * as opacity.
 */
package app.maps.model;

import face.error.MatchFacesException;

public final class TileOverlayOptions {
    private final TileRequest from;
    private final TileRequest to;
    private final MatchFacesException tileSource;
    private final Float zIndex;
    private final Float opacity;

    TileOverlayOptions(TileRequest first, TileRequest second, MatchFacesException error, Float similarity, Float score) {
        this.from = first;
        this.to = second;
        this.zIndex = similarity;
        this.opacity = score;
        this.tileSource = error;
    }

    public MatchFacesException getTileSource() {
        return tileSource;
    }

    public TileRequest getFrom() {
        return from;
    }

    /**
     * Unboxes the Float, so a null score throws NullPointerException here. The value is then
     * widened to double: a score of 0.7f comes back as about 0.699999988, not 0.7.
     */
    public double getOpacity() {
        return opacity.floatValue();
    }

    public TileRequest getTo() {
        return to;
    }

    /**
     * The same unboxing and widening as getOpacity applies. A similarity of 0.7f returns about
     * 0.699999988, so compare it against a float-rounded bound rather than a raw double.
     */
    public double getZIndex() {
        return zIndex.floatValue();
    }
}
