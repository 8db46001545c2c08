/*
 * Splits a client's connection news between a listener for the connected and suspended states and
 * a listener for attempts that never connected.
 */
package app.api;

import android.os.Bundle;

/** The listeners a client tells how its connecting to a service goes. */
public interface ConnectionCallbacks {

  interface ConnectionListener {

    /** The service is connected and calls can be made. */
    void onConnected(Bundle hint);

    /** The service went away; the client must connect again. */
    void onConnectionSuspended(int cause);
  }

  interface FailedListener {

    /** The client could not connect; errorCode tells why (see BaseClient). */
    void onConnectionFailed(int errorCode);
  }
}
