// Stand-in: the services app's fused location service (part of ServicesApp). Its location is the one it was
// last given (setLocation), which also goes to every registered sink; settings are checked against the device's
// location providers (LocationManager) by each request's priority.
package servicesapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.Priority;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import location.LocationResultListener;
import location.LocationService;
import location.SettingsCallbackStub;
import location.StatusCallbackStub;
import location.StatusResult;

public final class FusedLocationService extends Binder implements LocationService {

  private final Context context;
  private final Map<I5.e_2, StatusCallbackStub> sinks = new LinkedHashMap<>();
  private Location location;

  FusedLocationService(Context context) {
    this.context = context;
    attachInterface(this, DESCRIPTOR);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  /** The device is at this location now. */
  public void setLocation(Location location) {
    List<I5.e_2> to;
    synchronized (this) {
      this.location = new Location(location);
      to = new ArrayList<>(sinks.keySet());
    }
    for (I5.e_2 sink : to) {
      sink.onLocationChanged(new Location(location));
    }
  }

  @Override
  public void getLastLocation(I5.d_2 request, LocationResultListener listener) {
    Location last;
    synchronized (this) {
      last = location == null ? null : new Location(location);
    }
    listener.onLocationResult(Status.RESULT_SUCCESS, last);
  }

  /**
   * The request is ignored in this stub: every registered sink gets each location passed to
   * setLocation at once, whatever interval or priority it asks for, unlike the fused location
   * provider, which schedules updates by the request.
   */
  @Override
  public void requestLocationUpdates(LocationRequest request, I5.e_2 sink, StatusCallbackStub callback) {
    synchronized (this) {
      sinks.put(sink, callback);
    }
    callback.onResult(new StatusResult(Status.RESULT_SUCCESS));
  }

  @Override
  public void removeLocationUpdates(I5.e_2 sink, StatusCallbackStub callback) {
    StatusCallbackStub registered;
    synchronized (this) {
      registered = sinks.remove(sink);
    }
    if (registered != null) {
      registered.onRemoved();
    }
    callback.onResult(new StatusResult(registered != null ? Status.RESULT_SUCCESS
        : new Status(CommonStatusCodes.ERROR, "no such location updates")));
  }

  @Override
  public void checkLocationSettings(I5.g_2 request, SettingsCallbackStub callback, String tag) {
    LocationManager manager = context.getSystemService(LocationManager.class);
    boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean any = gps || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    boolean satisfied = true;
    for (LocationRequest each : request.getRequests()) {
      int priority = each.getPriority();
      if (priority == Priority.PRIORITY_HIGH_ACCURACY ? !gps : priority != Priority.PRIORITY_PASSIVE && !any) {
        satisfied = false;
      }
    }
    callback.onSettingsResult(new I5.i_2(satisfied ? Status.RESULT_SUCCESS
        : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location settings are not satisfied")));
  }
}
