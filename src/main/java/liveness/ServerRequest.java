/*
 * Binds BaseRequest to one server base URL. Each factory method builds a fresh ServiceConfig that
 * shares the same HttpClient and, when set, the interceptor, then wraps it in a match, liveness or
 * person client.
 */
package liveness;

import listeners.FaceListener;

public final class ServerRequest extends BaseRequest {
    public final String baseUrl;
    public final HttpClient httpClient;
    /**
     * Read each time a factory method runs, so setting it affects only clients created afterwards.
     */
    public FaceListener interceptor;

    public ServerRequest(String baseUrl) {
        this.baseUrl = baseUrl;
        this.httpClient = new HttpClient();
    }

    @Override
    public final MatchEndpoint createApi() {
        ServiceConfig config = new ServiceConfig(baseUrl);
        if (interceptor != null) {
            config.interceptor = interceptor;
        }
        config.httpClient = httpClient;

        return new MatchApiClient(config);
    }

    @Override
    public final LivenessBackend createClient() {
        ServiceConfig config = new ServiceConfig(baseUrl);
        if (interceptor != null) {
            config.interceptor = interceptor;
        }
        config.httpClient = httpClient;

        return new LivenessApiClient(config);
    }

    @Override
    public final PersonService createBackend() {
        ServiceConfig config = new ServiceConfig(baseUrl);
        if (interceptor != null) {
            config.interceptor = interceptor;
        }
        config.httpClient = httpClient;

        return new PersonApi(config);
    }
}
