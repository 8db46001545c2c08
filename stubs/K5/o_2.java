// Stand-in (play-services maps): the remote location sink of a map, fed by a custom location source.
package K5;

import android.location.Location;
import android.os.RemoteException;

public interface o_2 {

  void V(Location location) throws RemoteException;
}
