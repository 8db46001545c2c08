/*
 * Checked exception that pairs a numeric code with its message; cause is assigned separately.
 */
package liveness;

public final class ApiException extends Exception {
    public final int code;
    public Exception cause;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
