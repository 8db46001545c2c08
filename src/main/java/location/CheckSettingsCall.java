package location;

/**
 * Holds one settings request created by LocationSettingsClient. When invoked with a client and a
 * task, it casts the task to the completion type, wraps it in a new CheckSettingsCallback, and
 * sends the request to the client service's checkLocationSettings.
 */
final class CheckSettingsCall implements o5.p_2 {

  private final I5.g_2 request;

  CheckSettingsCall(I5.g_2 request) {
    this.request = request;
  }

  @Override
  public final void accept(Object client, Object task) {
    P5.j_2 completion = (P5.j_2) task;
    q5.c_2 connected = (LocationServiceClient) client;
    q5.q_2.b(request != null, "locationSettingsRequest can't be null");
    ((LocationService) connected.C()).checkLocationSettings(request, new CheckSettingsCallback(completion), null);
  }
}
