// Stand-in (play-services maps): the helper that carries the map's own saved state from one Bundle to another.
package K5;

import android.os.Bundle;

public final class P_2 {

  /** Key of the map's state inside a saved-state Bundle. */
  public static final String KEY = "map_state";

  private P_2() {
  }

  public static void b(Bundle from, Bundle to) {
    if (from == null || to == null) {
      return;
    }
    Bundle state = from.getBundle(KEY);
    if (state != null) {
      to.putBundle(KEY, state);
    }
  }
}
