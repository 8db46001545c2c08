// Stand-in (play-services location): the fused location client's calls.
package I5;

import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

public interface b_2 {

  /** Removes the listener's location updates. */
  P5.i_2 a(e_2 listener);

  /** The last known location. */
  P5.i_2 b();

  /** Requests location updates for the listener, delivered on the looper. */
  P5.i_2 d(LocationRequest request, e_2 listener, Looper looper);
}
