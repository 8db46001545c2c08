/*
 * Plain holder for three head angles, with no logic of its own.
 */
package liveness;

/**
 * A face's orientation in degrees, from the core's debug output.
 */
public final class FaceOrientation {
    public double pitch;
    public double roll;
    public double yaw;
}
