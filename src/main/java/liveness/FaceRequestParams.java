/*
 * Mutable request fields; page and size stay null until a caller sets them.
 */
package liveness;

public final class FaceRequestParams {
    public int code;
    public String data;
    public String id;

    public Integer page = null;
    public Integer size = null;
}
