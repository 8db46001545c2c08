package liveness;

import listener.ResultListener;
import listeners.FaceListener;

/**
 * Base URL fixed at construction. Auth and HTTP settings, and the video upload's listener, are
 * assigned afterwards.
 */
public final class ServiceConfig {
	public final String baseUrl;
	public FaceListener authConfig;
	public HttpClient httpOptions = new HttpClient();
	public ResultListener resultListener;

	public ServiceConfig(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
