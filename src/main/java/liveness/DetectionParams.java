/*
 * Public holder for frame size and rotation, camera fov and focal length, timeouts, thresholds, a
 * debug switch and the device's model and OS version. It has no logic, so callers set each field
 * directly.
 */
package liveness;

/**
 * Boxed fields can stay null, while primitive fields default to zero or false.
 */
public final class DetectionParams {
    public int rotation;
    public int rotationAngle;
    public int frameWidth;
    public int frameHeight;
    public int maxFaceSize;
    public float fov;
    public float focalLength;
    public Float normalTimeout;
    public int sharpness;
    public Integer minBrightness;
    public Float holdStillTimeout;
    public Integer messageQueueSize;
    public Float minHoldStillFraction;
    public boolean debugEnabled;
    public Boolean detectOcclusion;
    public Boolean alwaysShowMessage;
    public String deviceModel;
    public String osVersion;
}
