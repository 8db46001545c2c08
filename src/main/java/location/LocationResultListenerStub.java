/*
 * Subclasses supply the LocationResultListener methods, and the constructor only hands DESCRIPTOR
 * to RemoteStubBase as this binder's interface name.
 */
package location;

import app.ipc.RemoteStubBase;

/** The receiving side of a LocationResultListener, as a binder that holds itself as local interface. */
public abstract class LocationResultListenerStub extends RemoteStubBase implements LocationResultListener {

  static final String DESCRIPTOR = "location.LocationResultListener";

  protected LocationResultListenerStub() {
    super(DESCRIPTOR);
  }
}
