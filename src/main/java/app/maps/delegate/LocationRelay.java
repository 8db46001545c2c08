/*
 * e2 unwraps its x5.b_2 handle with x5.d_2.F, casts the result to Location and passes it to the
 * listener's a. An object that is not a Location fails the cast.
 */
package app.maps.delegate;

import android.location.Location;

final class LocationRelay extends K5.C_2 {
    final c_2.p_2 listener;

    LocationRelay(c_2 delegate, c_2.p_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void e2(x5.b_2 handle) {
        Location location = (Location) x5.d_2.F(handle);
        listener.a(location);
    }
}
