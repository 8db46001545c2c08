package liveness;

public final class FaceRequestParams {
    public int code;
    public String data;
    public String hint;

    /**
     * These stay null until set, so callers must check before unboxing.
     */
    public Integer minWidth = null;
    public Integer minHeight = null;
}
