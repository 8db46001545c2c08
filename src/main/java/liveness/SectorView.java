/*
 * Holds the geometry shared by the ring views: sector angles derived from the sector count, and
 * three boxes that setOvalRectF derives from the oval. Subclasses build their paints in setupPaint
 * and draw from these fields.
 */
package liveness;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Base of the ring views around the face oval. The ring lies on the oval, the sectors start
 * gap outside it and reach out up to strokeWidth. Sector n (1-based) spans the angles
 * -sectorAngle * n + sectorAngleStep to -sectorAngle * (n - 1) + sectorAngleStep, so sector 1
 * is centred on the right, and numbers go counter-clockwise.
 */
public abstract class SectorView extends View {
    /** Width of the paint strokes, and the distance between the oval and the sectors. */
    protected float gap;
    /** Depth of the ring the sectors grow in. */
    protected float strokeWidth;
    protected float sectorAngle;
    protected float sectorAngleStep;
    /**
     * -1 marks that no sector has been set yet, and TargetSectorView uses it to skip the animation
     * on the first set.
     */
    protected int sectorNumber = -1;
    protected RectF ringBounds;
    protected RectF innerBounds;
    protected RectF sectorBounds;
    protected final Path sectorPath = new Path();

    public SectorView(Context context) {
        super(context);
        // Sizes are given in dp and converted to pixels, e.g. density 3 gives a 6 px gap and a 48
        // px stroke width.
        float density = getResources().getDisplayMetrics().density;
        gap = 2 * density;
        strokeWidth = 16 * density;
        // Starts with 8 sectors of 45 degrees each, offset by 22.5.
        setNumSectors(8);
        setupPaint();
    }

    public abstract void setupPaint();

    /** A null oval clears the ring, and nothing is drawn until the next oval. */
    public void setOvalRectF(RectF oval) {
        if (oval == null) {
            ringBounds = null;
            innerBounds = null;
            sectorBounds = null;
            return;
        }
        ringBounds = new RectF(oval);
        // innerBounds is the oval grown by gap on every side, and sectorBounds starts as a copy
        // that subclasses may widen.
        innerBounds = new RectF(oval.left - gap, oval.top - gap, oval.right + gap, oval.bottom + gap);
        sectorBounds = new RectF(innerBounds);
    }

    public void setNumSectors(int numSectors) {
        // A zero or negative count is ignored and the previous angles stay, which also keeps the
        // division from producing infinite angles.
        if (numSectors <= 0) {
            return;
        }
        sectorAngle = 360f / numSectors;
        // The half-sector offset centres sector 1 on 0 degrees: with 8 sectors, sector 1 spans
        // -22.5 to 22.5.
        sectorAngleStep = sectorAngle / 2f;
    }

    public void setSectorNumber(int sector) {
        // No range check; subclasses override this to react to the change.
        sectorNumber = sector;
    }

    public int getSectorNumber() {
        return sectorNumber;
    }
}
