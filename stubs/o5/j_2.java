// Stand-in (play-services): holds a listener and delivers to it on its looper until cleared.
package o5;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class j_2 {

  private final Handler handler;
  private final Key key;
  private volatile Object listener;

  j_2(Object listener, Looper looper, String type) {
    this.listener = listener;
    this.handler = new Handler(looper);
    this.key = new Key(listener, type);
  }

  public Key getKey() {
    return key;
  }

  /** Posts the delivery to the looper; it reaches the listener unless the holder is cleared first. */
  public void notifyListener(Consumer<Object> delivery) {
    handler.post(() -> {
      Object current = listener;
      if (current != null) {
        delivery.accept(current);
      }
    });
  }

  public void clear() {
    listener = null;
  }

  /** Identifies a holder by its listener (the same object) and type. */
  public static final class Key {

    private final Object listener;
    private final String type;

    Key(Object listener, String type) {
      this.listener = listener;
      this.type = type;
    }

    @Override
    public boolean equals(Object other) {
      return other instanceof Key && ((Key) other).listener == listener && ((Key) other).type.equals(type);
    }

    @Override
    public int hashCode() {
      return System.identityHashCode(listener) * 31 + type.hashCode();
    }
  }
}
