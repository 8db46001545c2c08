/*
 * Two static flags, finished and paused, shared process-wide rather than held per instance.
 */
package liveness;

public abstract class DetectorState {
    public static boolean finished;
    public static boolean paused;
}
