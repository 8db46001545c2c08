/*
 * Immutable holder of two lists, a title and an error, except that package code may reset the
 * error afterwards.
 */
package app.maps.model;

import face.error.MatchFacesException;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List holes;
    private final List strokes;
    private final String title;
    /**
     * The only field that is package-visible and non-final. PolygonBuilder.setOrigin assigns it
     * after using the no-argument constructor.
     */
    MatchFacesException outline;

    PolygonOptions(List detections, List results, String tag, MatchFacesException error) {
        // The caller's lists are stored as given, so later changes to them show through the
        // getters.
        this.holes = detections;
        this.strokes = results;
        this.outline = error;
        this.title = tag;
    }

    /**
     * Starts with two empty lists and a null title. outline stays null until assigned.
     */
    PolygonOptions() {
        this.holes = new ArrayList();
        this.strokes = new ArrayList();
        title = null;
    }

    public List getHoles() {
        return holes;
    }

    public MatchFacesException getOutline() {
        return outline;
    }

    public List getStrokes() {
        return strokes;
    }

    public String getTitle() {
        return title;
    }
}
