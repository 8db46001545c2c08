/*
 * Produces a PolygonOptions in one of two forms. setOrigin gives empty lists, a null title and
 * only an error. setPolygon takes all four values. Each call replaces the previous object and
 * returns this, and getPolygon returns null before either is called.
 */
package app.maps.model;

import face.error.MatchFacesException;

import java.util.List;

public final class PolygonBuilder {
    private PolygonOptions polygon;

    public final PolygonOptions getPolygon() {
        return polygon;
    }

    public final PolygonBuilder setOrigin(MatchFacesException error) {
        polygon = new PolygonOptions();
        polygon.outline = error;
        return this;
    }

    public final PolygonBuilder setPolygon(List detections, List results, String tag, MatchFacesException error) {
        this.polygon = new PolygonOptions(detections, results, tag, error);
        return this;
    }
}
