/*
 * Pushes each location update it receives as a d_2.a_2 into the K5.o_2 sink through V.
 */
package app.maps.delegate;

import android.location.Location;
import android.os.RemoteException;

final class LocationChangeRelay implements d_2.a_2 {
    final K5.o_2 sink;

    LocationChangeRelay(E_2 source, K5.o_2 sink) {
        this.sink = sink;
    }

    @Override
    public final void onLocationChanged(Location location) {
        try {
            sink.V(location);
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }
}
