// Stand-in (play-services maps): the remote map-view delegate: the lifecycle of one map view and its map.
package K5;

import android.os.Bundle;
import android.os.RemoteException;

public interface d_2 {

  /** Creates the map view from the saved state. */
  void E(Bundle state) throws RemoteException;

  /** The map view, wrapped by x5.d_2. */
  x5.b_2 B() throws RemoteException;

  /** Hands the map to the callback once it is ready. */
  void c1(v_2 callback) throws RemoteException;

  /** Saves the map's state. */
  void s(Bundle state) throws RemoteException;

  /** Start, resume, pause, stop, destroy. */
  void e() throws RemoteException;

  void l() throws RemoteException;

  void r() throws RemoteException;

  void t() throws RemoteException;

  void y() throws RemoteException;
}
