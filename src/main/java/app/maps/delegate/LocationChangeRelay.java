package app.maps.delegate;

import android.location.Location;
import android.os.RemoteException;

final class LocationChangeRelay implements d_2.a_2 {
    final K5.o_2 delegate;

    LocationChangeRelay(E_2 delegate2, K5.o_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * This method declares no checked exceptions, so a RemoteException is rethrown wrapped in
     * L5.z_2.
     */
    @Override
    public final void onLocationChanged(Location location) {
        try {
            delegate.V(location);
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }
}
