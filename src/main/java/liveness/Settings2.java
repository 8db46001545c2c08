package liveness;

/**
 * Boxed fields can stay null, while primitive fields default to zero or false.
 */
public final class Settings2 {
    public int threshold;
    public int timeout;
    public int flipped;
    public int minFaceSize;
    public int maxFaceSize;
    public float scale;
    public float quality;
    public Float brightness;
    public int sharpness;
    public Integer contrast;
    public Float cropped;
    public Integer frameCount;
    public Float offsetX;
    public boolean offsetY;
    public Boolean mirrored;
    public Boolean retryCount;
}
