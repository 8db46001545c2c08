/*
 * Narrows HttpRequest so that chained calls keep the WebRequest type.
 */
package http;

import com.github.kevinsawicki.http.HttpRequest;

/**
 * One request to the face server: the http-request library's HttpRequest, whose send hands back
 * the request itself so that its answer can be read as text.
 */
public final class WebRequest extends HttpRequest {
    public WebRequest(String url, String method) {
        super(url, method);
    }

    @Override
    public WebRequest send(byte[] input) {
        // Overridden only to return this as WebRequest after the parent send.
        super.send(input);
        return this;
    }

    /**
     * Reads the body of the request passed in, not of this instance.
     */
    public String readBody(WebRequest request) {
        return request.body();
    }
}
