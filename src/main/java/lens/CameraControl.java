/*
 * Two-value enum naming which way a camera lens faces.
 */
package lens;

/**
 * Lens position of a camera, read from CameraCharacteristics.LENS_FACING.
 */
public enum CameraControl {
    FRONT,
    BACK
}
