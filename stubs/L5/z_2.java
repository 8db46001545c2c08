// Stand-in (play-services maps): an unchecked wrapper of a RemoteException, under the name app.maps.delegate uses.
package L5;

import android.os.RemoteException;

public final class z_2 extends RuntimeException {

  public z_2(RemoteException cause) {
    super(cause);
  }
}
