/*
 * Carries one update request and its listener registration, and passes both with the completion
 * task to the client's requestLocationUpdates. LocationClient.requestUpdates creates a fresh
 * instance per request, so each instance serves exactly one registration.
 */
package location;

import com.google.android.gms.location.LocationRequest;

final class LocationUpdatesCall implements o5.p_2 {

  private final LocationRequest request;
  private final LocationListenerRegistration callback;

  LocationUpdatesCall(LocationListenerRegistration callback, LocationRequest request) {
    this.callback = callback;
    this.request = request;
  }

  @Override
  public final void accept(Object client, Object task) {
    P5.j_2 completion = (P5.j_2) task;
    LocationServiceClient connected = (LocationServiceClient) client;
    connected.requestLocationUpdates(callback, request, completion);
  }
}
