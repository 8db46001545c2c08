package liveness;

import listeners.FaceListener;

/**
 * Base URL fixed at construction. Auth and HTTP settings are assigned afterwards.
 */
public final class SessionConfig {
    public final String baseUrl;
    public FaceListener authConfig;
    public HttpClient httpOptions;

    public SessionConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
