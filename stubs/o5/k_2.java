// Stand-in (play-services): makes listener holders and their keys.
package o5;

import android.os.Looper;

public final class k_2 {

  private k_2() {
  }

  public static j_2 a(Object listener, Looper looper, String type) {
    // Unlike the play-services maker, this checks no argument for null.
    return new j_2(listener, looper, type);
  }

  public static j_2.Key b(Object listener, String type) {
    return new j_2.Key(listener, type);
  }
}
