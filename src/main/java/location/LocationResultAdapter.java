/*
 * Adapts the onLocationResult callback to a completion task captured at construction; each
 * delivered status and location is forwarded with that task to o5.u_2.b.
 */
package location;

import android.location.Location;

import com.google.android.gms.common.api.Status;

final class LocationResultAdapter extends LocationResultListenerStub {
  final P5.j_2 task;

  LocationResultAdapter(P5.j_2 task) {
    super();
    this.task = task;
  }

  @Override
  public final void onLocationResult(Status status, Location result) {
    o5.u_2.b(status, result, task);
  }
}
