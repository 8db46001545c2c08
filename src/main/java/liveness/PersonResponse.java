/*
 * Body and error message are fixed at construction, while success is a mutable flag that stays
 * false until a caller sets it.
 */
package liveness;

/**
 * A person service answer: its body, or the error message when it failed.
 */
public final class PersonResponse {
    public boolean success;
    public final String body;
    public final String errorMessage;

    public PersonResponse(String body, String errorMessage) {
        this.body = body;
        this.errorMessage = errorMessage;
    }
}
