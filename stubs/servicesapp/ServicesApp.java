// Stand-in: the platform services app on the other side of app.client.BaseClient (an in-process fake). A client
// binds to its broker, which hands out the fused location service (id 23) and, for each credentials client, a
// credentials service that holds the token the client sent. Maps: MapsService, reached through K5.Q_2.
package servicesapp;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import app.auth.ClientSettings;
import app.client.BaseClient;
import app.ipc.RemoteStubBase;

public final class ServicesApp {

  public static final int LOCATION = 23;
  public static final int CREDENTIALS = 68;

  public final FusedLocationService location;
  private final List<CredentialsService> credentials = new ArrayList<>();

  private final RemoteStubBase broker = new RemoteStubBase(BaseClient.BROKER_DESCRIPTOR) {
    @Override
    protected boolean handleCustomTransact(int code, Parcel data, Parcel reply, int flags) {
      if (code != BaseClient.GET_SERVICE) {
        return false;
      }
      int serviceId = data.readInt();
      Bundle extras = data.readBundle(getClass().getClassLoader());
      reply.writeNoException();
      reply.writeStrongBinder(service(serviceId, extras));
      return true;
    }
  };

  public ServicesApp(Context context) {
    location = new FusedLocationService(context);
  }

  /** The binder that binding to the services app gives. */
  public IBinder broker() {
    return broker;
  }

  /** The credentials services handed out so far, in order. */
  public synchronized List<CredentialsService> credentialsServices() {
    return new ArrayList<>(credentials);
  }

  private synchronized IBinder service(int serviceId, Bundle extras) {
    if (serviceId == LOCATION) {
      return location;
    }
    if (serviceId == CREDENTIALS) {
      CredentialsService service = new CredentialsService(extras.getString(ClientSettings.EXTRA_TOKEN));
      credentials.add(service);
      return service;
    }
    return null;
  }
}
