/*
 * Lets the caller feed the map its own locations: activate gives it a listener to call with each
 * new Location, and deactivate ends that.
 */
package app.maps.delegate;

import android.location.Location;

/**
 * A location source of the caller's own for the map (see c_2.setLocationSource): once activated it
 * sends its locations to the listener until deactivated.
 */
public interface d_2 {
    void activate(a_2 listener);

    void deactivate();

    interface a_2 {
        void onLocationChanged(Location location);
    }
}
