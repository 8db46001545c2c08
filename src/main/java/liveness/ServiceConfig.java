package liveness;

import listener.ResultListener;
import listeners.FaceListener;

/**
 * Base URL fixed at construction. The request interceptor, the HTTP client and the video upload's
 * listener are assigned afterwards.
 */
public final class ServiceConfig {
	public final String baseUrl;
	public FaceListener interceptor;
	public HttpClient httpClient = new HttpClient();
	public ResultListener resultListener;

	public ServiceConfig(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
