/*
 * Names the resource that holds the vibration duration.
 */
package app.camera;

/**
 * Integer resources. Not final, like ViewIds.
 */
public abstract class IntegerIds {
    public static int vibrationDuration = R.integer.vibration_duration;
}
