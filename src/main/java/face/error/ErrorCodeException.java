/*
 * Checked exception pairing a required integer error code with an optional message; the code-only
 * constructor delegates with a null message.
 */
package face.error;

public class ErrorCodeException extends Exception {
    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(int errorCode) {
        this(errorCode, null);
    }

    public int getCode() {
        return errorCode;
    }
}
