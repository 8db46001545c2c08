/*
 * Carries a response's message text and its error, if any, with a code that the two-argument
 * constructor sets to 0.
 */
package liveness;

public final class HttpResult {
    public final String message;
    public final ApiException error;
    public final int code;

    public HttpResult(String message, ApiException error) {
        this.message = message;
        this.error = error;
        this.code = 0;
    }

    public HttpResult(String message, ApiException error, int code) {
        this.message = message;
        this.error = error;
        this.code = code;
    }
}
