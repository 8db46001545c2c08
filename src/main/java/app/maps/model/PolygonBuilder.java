package app.maps.model;

import java.util.ArrayList;

public final class PolygonBuilder {
    private PolygonOptions polygon;

    public final PolygonOptions getPolygon() {
        return polygon;
    }

    /**
     * Starts from empty holes and strokes and a null title, sets only the outline, and replaces
     * any earlier polygon.
     */
    public final PolygonBuilder setOrigin(E7.h_2 outline) {
        polygon = new PolygonOptions();
        polygon.outline = outline;
        return this;
    }

    public final PolygonBuilder setPolygon(ArrayList holes, ArrayList strokes, String title, E7.h_2 outline) {
        this.polygon = new PolygonOptions(holes, strokes, title, outline);
        return this;
    }
}
