// Stand-in (play-services maps): the remote creator, which makes a map-view delegate.
package K5;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public interface c_2 {

  d_2 t2(x5.b_2 context, GoogleMapOptions options) throws RemoteException;
}
