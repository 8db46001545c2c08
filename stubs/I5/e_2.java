// Stand-in (play-services location): a location listener.
package I5;

import android.location.Location;

public interface e_2 {

  void onLocationChanged(Location location);
}
