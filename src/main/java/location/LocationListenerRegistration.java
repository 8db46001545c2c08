/*
 * Ties a listener holder to the service side. Locations arrive in onLocationChanged and are
 * forwarded through whatever holder is current, accept hands removal to the Remover with the
 * connected client and the task, and f releases the holder. Access to the holder is synchronized,
 * so a release racing with a delivery sees either the holder or null.
 */
package location;

import android.location.Location;

/**
 * One listener's location updates at the service: the sink the service delivers to (passed on to
 * the listener's holder), the unregister call, and the holder, released once the service has removed
 * the registration.
 */
final class LocationListenerRegistration implements o5.p_2, I5.e_2, I5.z_2, ListenerController {

  /** Removes a registration at the connected client, completing the task. */
  interface Remover {
    void remove(LocationServiceClient client, LocationListenerRegistration registration, P5.j_2 task);
  }

  private final Remover remover;
  private o5.j_2 holder;

  LocationListenerRegistration(LocationClient client, o5.j_2 holder, Remover remover) {
    this.holder = holder;
    this.remover = remover;
  }

  @Override
  public final void accept(Object client, Object task) {
    // The arguments come untyped and are cast, so anything other than a LocationServiceClient and
    // a task fails with ClassCastException.
    remover.remove((LocationServiceClient) client, this, (P5.j_2) task);
  }

  @Override
  public final void onLocationChanged(Location location) {
    // Reads the holder once through the synchronized getter, so a concurrent release cannot null
    // it between the check and the use.
    o5.j_2 current = getListener();
    if (current != null) {
      current.notifyListener(listener -> ((I5.e_2) listener).onLocationChanged(location));
    }
  }

  @Override
  public final void f() {
    release();
  }

  @Override
  public final synchronized void release() {
    if (holder != null) {
      // Clears the holder before dropping it, so a second release finds null and does nothing.
      holder.clear();
      holder = null;
    }
  }

  @Override
  public final synchronized void setListener(o5.j_2 listener) {
    holder = listener;
  }

  @Override
  public final synchronized o5.j_2 getListener() {
    return holder;
  }
}
