// Stand-in (play-services): an API's descriptor: its name, the builder of its connected client, its client key.
package n5;

import android.content.Context;
import android.os.Looper;

import app.api.ConnectionCallbacks;

public final class a_2 {

  final String name;
  final ClientBuilder builder;

  /**
   * Drops the key and checks nothing for null, unlike play-services, which requires and keeps both
   * the builder and the key.
   */
  public a_2(String name, ClientBuilder builder, g_2 key) {
    this.name = name;
    this.builder = builder;
  }

  /** Key of an API's connected client. */
  public static final class g_2 {
  }

  /** An API's options; g: no options. */
  public interface d_2 {

    d_2 g = new d_2() {
    };
  }

  /** Builds an API's connected client; the listeners hear how its connecting goes. */
  public abstract static class ClientBuilder {

    public abstract q5.c_2 build(Context context, Looper looper, ConnectionCallbacks.ConnectionListener connected,
        ConnectionCallbacks.FailedListener failed);
  }
}
