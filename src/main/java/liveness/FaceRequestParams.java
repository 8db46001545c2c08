package liveness;

public final class FaceRequestParams {
    public int sectorIndex;
    public String pattern;
    public String hint;

    /**
     * These stay null until set, so callers must check before unboxing.
     */
    public Integer minWidth = null;
    public Integer minHeight = null;
}
