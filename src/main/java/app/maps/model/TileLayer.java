package app.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * MarkerBuilder fills tiles and overlay directly; getOverlay returns the live list, not a copy.
 */
public final class TileLayer {
    E7.h_2 tiles;
    final List overlay;
    private final int size;
    private final H7.c_2 projection;

    TileLayer(int size, H7.c_2 projection) {
        this.size = size;
        this.projection = projection;
        this.overlay = new ArrayList();
    }

    public E7.h_2 getTiles() {
        return this.tiles;
    }

    public List getOverlay() {
        return this.overlay;
    }

    public H7.c_2 getProjection() {
        return this.projection;
    }

    public int getSize() {
        return this.size;
    }
}
