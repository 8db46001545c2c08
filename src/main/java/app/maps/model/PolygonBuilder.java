package app.maps.model;

import face.error.MatchFacesException;

import java.util.List;

public final class PolygonBuilder {
    private PolygonOptions polygon;

    public final PolygonOptions getPolygon() {
        return polygon;
    }

    /**
     * Starts from empty holes and strokes and a null title, sets only the outline, and replaces
     * any earlier polygon.
     */
    public final PolygonBuilder setOrigin(MatchFacesException outline) {
        polygon = new PolygonOptions();
        polygon.outline = outline;
        return this;
    }

    public final PolygonBuilder setPolygon(List holes, List strokes, String title, MatchFacesException outline) {
        this.polygon = new PolygonOptions(holes, strokes, title, outline);
        return this;
    }
}
