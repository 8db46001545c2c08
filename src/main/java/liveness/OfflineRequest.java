/*
 * Builds the three clients of a BaseRequest for offline use: CompareApiClient for matching, the
 * null liveness backend, and no person service.
 */
package liveness;

/**
 * Matches faces on the device: the native core's CompareFaces answers in place of the face
 * server. There is no liveness or person service offline.
 */
public final class OfflineRequest extends BaseRequest {
    @Override
    public final MatchEndpoint createApi() {
        return new CompareApiClient();
    }

    @Override
    public final LivenessBackend createClient() {
        return new NullLivenessBackend();
    }

    @Override
    public final PersonService createBackend() {
        // Returns null, so this mode has no person or group service at all.
        return null;
    }
}
