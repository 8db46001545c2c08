/*
 * Declares a single callback that animates rotation between two angles, with a loop flag.
 */
package liveness;

/**
 * Something that turns its picture; ScaleAnimationListener starts the turn when a scale
 * animation ends.
 */
public interface FaceRenderer {
    void animateRotation(float start, float end, boolean looped);
}
