package liveness;

import listeners.FaceListener;

/**
 * Base URL fixed at construction. The request interceptor and HTTP client are assigned afterwards.
 */
public final class SessionConfig {
    public final String baseUrl;
    public FaceListener interceptor;
    public HttpClient httpClient;

    public SessionConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
