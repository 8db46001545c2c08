package liveness;

import android.graphics.Point;

/**
 * An oval: its half axes and its centre. Either point stays null until assigned.
 */
public final class PointPair {
    public Point axis;
    public Point center;
}
