/*
 * Binds to the fused location service through BaseClient, which is given the service descriptor
 * and start action defined here, and forwards three location calls to it. Each call wraps the
 * caller's task in an adapter or relay, so the service's answer completes that task instead of
 * being returned to the caller.
 */
package location;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import app.api.ConnectionCallbacks;
import app.client.BaseClient;

/** The connected client of the fused location service; answers come back through the adapters. */
final class LocationServiceClient extends BaseClient {

  LocationServiceClient(Context context, Looper looper, ConnectionCallbacks.ConnectionListener connected,
      ConnectionCallbacks.FailedListener failed) {
    super(context, looper, 23, null, connected, failed);
  }

  @Override
  protected IInterface asInterface(IBinder binder) {
    // queryLocalInterface gives the binder's local object registered under
    // LocationService.DESCRIPTOR, and null for a binder that has none.
    return binder.queryLocalInterface(LocationService.DESCRIPTOR);
  }

  @Override
  protected String getServiceDescriptor() {
    return LocationService.DESCRIPTOR;
  }

  @Override
  protected String getStartAction() {
    return "location.LocationService.START";
  }

  void getLastLocation(I5.d_2 request, P5.j_2 task) {
    ((LocationService) C()).getLastLocation(request, new LocationResultAdapter(task));
  }

  /**
   * The relay is given both the task and the registration, unlike the other two calls, whose
   * adapters get the task alone.
   */
  void requestLocationUpdates(LocationListenerRegistration registration, LocationRequest request, P5.j_2 task) {
    ((LocationService) C()).requestLocationUpdates(request, registration, new UpdateCallbackRelay(task, registration));
  }

  /**
   * The adapter is built with Boolean.TRUE next to the task; how the task is settled from that is
   * decided inside ResultCallbackAdapter.
   */
  void removeLocationUpdates(LocationListenerRegistration registration, P5.j_2 task) {
    ((LocationService) C()).removeLocationUpdates(registration, new ResultCallbackAdapter(Boolean.TRUE, task));
  }
}
