package liveness;

import android.graphics.Point;

/**
 * Either eye point stays null until assigned.
 */
public final class PointPair {
    public Point leftEye;
    public Point rightEye;
}
