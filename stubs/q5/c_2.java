// Stand-in (play-services): base of a client connected to a service of the services app; app.client.BaseClient
// does the connecting and sets the service.
package q5;

import android.os.IInterface;

public abstract class c_2 {

  protected IInterface service;

  /** Connects; the client's connection listeners are told how it went. */
  public abstract void connect();

  public boolean isConnected() {
    return service != null;
  }

  /** The connected service. */
  public IInterface C() {
    return service;
  }
}
