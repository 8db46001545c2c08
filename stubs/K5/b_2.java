// Stand-in (play-services maps): the remote map delegate (called members only).
package K5;

import android.os.RemoteException;

public interface b_2 {

  /** Sets (or with null clears) the map's callback stub of the given kind, e.g. a j_2 for marker clicks. */
  <T> void setListener(Class<T> kind, T stub) throws RemoteException;
}
