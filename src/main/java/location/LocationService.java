/*
 * No call returns a result directly: locations, status and settings outcomes come back through the
 * listener or callback stub passed in. removeLocationUpdates names the sink whose updates should
 * stop.
 */
package location;

import android.os.IInterface;

import com.google.android.gms.location.LocationRequest;

/**
 * The services app's fused location service, as LocationServiceClient reaches it in the same
 * process (the binder the services app hands out holds it as its local interface). Each call
 * answers through the callback it is given.
 */
public interface LocationService extends IInterface {

  /**
   * The interface name that identifies this service's binder.
   */
  String DESCRIPTOR = "location.LocationService";

  void getLastLocation(I5.d_2 request, LocationResultListener listener);

  /** Locations go to the sink until removeLocationUpdates; callback.onRemoved is called then. */
  void requestLocationUpdates(LocationRequest request, I5.e_2 sink, StatusCallbackStub callback);

  void removeLocationUpdates(I5.e_2 sink, StatusCallbackStub callback);

  /** tag: the caller's tag, or null. */
  void checkLocationSettings(I5.g_2 request, SettingsCallbackStub callback, String tag);
}
