/*
 * build passes the context, the looper and both connection listeners straight to a new
 * LocationServiceClient and returns it as the client.
 */
package location;

import android.content.Context;
import android.os.Looper;

import app.api.ConnectionCallbacks;

/** Builds the location API's connected client. */
final class LocationClientBuilder extends n5.a_2.ClientBuilder {

  @Override
  public q5.c_2 build(Context context, Looper looper, ConnectionCallbacks.ConnectionListener connected,
      ConnectionCallbacks.FailedListener failed) {
    return new LocationServiceClient(context, looper, connected, failed);
  }
}
