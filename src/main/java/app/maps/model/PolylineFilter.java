package app.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineFilter {
    private final double threshold;
    private List visible;
    private List hidden;

    public PolylineFilter(List pairs, double threshold) {
        this.threshold = threshold;
        this.visible = new ArrayList();
        this.hidden = new ArrayList();
        // zIndex equal to threshold counts as visible, and any tile source forces hidden. A NaN
        // zIndex without a tile source lands in neither list. zIndex is a float, so the threshold
        // is compared as one: 0.7f meets a threshold of 0.7.
        for (TileOverlayOptions pair : (List<TileOverlayOptions>) pairs) {
            if (pair.getZIndex() >= (float) threshold && pair.getTileSource() == null) {
                visible.add(pair);
            }
            if (pair.getZIndex() < (float) threshold || pair.getTileSource() != null) {
                hidden.add(pair);
            }
        }
    }

    public List getVisible() {
        return visible;
    }

    public List getHidden() {
        return hidden;
    }
}
