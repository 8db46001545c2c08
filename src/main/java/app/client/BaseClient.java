/*
 * connect fails early when the services app is missing or too old, or when the bind is refused.
 * Otherwise onServiceConnected makes the broker round trip, which either fills the inherited
 * service field or unbinds and reports SERVICE_INVALID. Every outcome reaches the listeners
 * through handler posts, so they never run inside connect or the binder callback. bound records
 * whether an unbindService is still owed, which lets disconnect be called more than once.
 */
package app.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.content.pm.PackageInfoCompat;

import app.api.ConnectionCallbacks;
import app.ipc.RemoteProxyBase;

/**
 * A client of one service of the services app. connect binds to the services app with the
 * client's start action, asks the broker it binds to for the service with the client's id and
 * extras, checks the service's descriptor and takes it through asInterface; the listeners are told
 * on the looper how it went.
 */
public abstract class BaseClient extends q5.c_2 implements ServiceConnection {

  public static final String SERVICES_PACKAGE = "com.google.android.gms";

  /** The broker: code GET_SERVICE takes a service id and a Bundle of extras and answers the service's binder. */
  public static final String BROKER_DESCRIPTOR = "app.client.ServiceBroker";
  public static final int GET_SERVICE = 1;

  /** Error codes for FailedListener: no services app (or it cannot be bound), too old, no such service. */
  public static final int SERVICE_MISSING = 1;
  public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
  public static final int SERVICE_INVALID = 9;

  /** Cause for ConnectionListener.onConnectionSuspended. */
  public static final int CAUSE_SERVICE_DISCONNECTED = 1;

  private final Context context;
  private final Handler handler;
  private final int serviceId;
  private final ConnectionCallbacks.ConnectionListener connectionListener;
  private final ConnectionCallbacks.FailedListener failedListener;
  /**
   * True only between a successful bindService and the next disconnect.
   */
  private boolean bound;

  protected BaseClient(Context context, Looper looper, int serviceId, ClientCallbacks clientCallbacks,
      ConnectionCallbacks.ConnectionListener connectionListener, ConnectionCallbacks.FailedListener failedListener) {
    this.context = context;
    // All listener calls are posted here, so they run on the given looper whatever thread connect
    // or the binding callbacks run on.
    this.handler = new Handler(looper);
    this.serviceId = serviceId;
    this.connectionListener = connectionListener;
    this.failedListener = failedListener;
  }

  protected abstract IInterface asInterface(IBinder binder);

  protected abstract String getServiceDescriptor();

  protected abstract String getStartAction();

  protected Bundle getServiceExtras() {
    return new Bundle();
  }

  /** The lowest services app version that serves this client. */
  public int getMinApkVersion() {
    // With 0, any installed version passes; a subclass raises it to demand a newer services app.
    return 0;
  }

  @Override
  public void connect() {
    PackageInfo app;
    try {
      app = context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
    } catch (PackageManager.NameNotFoundException e) {
      fail(SERVICE_MISSING);
      return;
    }
    // Checked before binding, so an old services app fails with SERVICE_VERSION_UPDATE_REQUIRED
    // and is never bound.
    if (PackageInfoCompat.getLongVersionCode(app) < getMinApkVersion()) {
      fail(SERVICE_VERSION_UPDATE_REQUIRED);
      return;
    }
    bound = context.bindService(new Intent(getStartAction()).setPackage(SERVICES_PACKAGE), this,
        Context.BIND_AUTO_CREATE);
    // A refused bind is reported as SERVICE_MISSING, the same code as an absent package.
    if (!bound) {
      fail(SERVICE_MISSING);
    }
  }

  public void disconnect() {
    // Cleared first, so the service is dropped even when nothing was bound.
    service = null;
    if (bound) {
      bound = false;
      context.unbindService(this);
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder broker) {
    try {
      IBinder binder = new Broker(broker).getService(serviceId, getServiceExtras());
      // Only a non-null binder whose descriptor matches getServiceDescriptor is wrapped by
      // asInterface.
      if (binder != null && getServiceDescriptor().equals(binder.getInterfaceDescriptor())) {
        service = asInterface(binder);
      }
    } catch (RemoteException e) {
      service = null;
    }
    if (service == null) {
      // disconnect runs before the failure is posted, so the binding is already released when the
      // listener hears of it.
      disconnect();
      fail(SERVICE_INVALID);
    } else {
      handler.post(() -> connectionListener.onConnected(null));
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    service = null;
    // Only the service is dropped; the binding stays, so bound remains true and a later disconnect
    // still unbinds.
    handler.post(() -> connectionListener.onConnectionSuspended(CAUSE_SERVICE_DISCONNECTED));
  }

  private void fail(int errorCode) {
    handler.post(() -> failedListener.onConnectionFailed(errorCode));
  }

  private static final class Broker extends RemoteProxyBase {

    Broker(IBinder remote) {
      super(remote, BROKER_DESCRIPTOR);
    }

    IBinder getService(int serviceId, Bundle extras) throws RemoteException {
      Parcel data = newRequestParcel();
      // The id and then the extras follow whatever newRequestParcel has already written, in that
      // order.
      data.writeInt(serviceId);
      data.writeBundle(extras);
      Parcel reply = transact(GET_SERVICE, data);
      try {
        return reply.readStrongBinder();
      } finally {
        // The reply is recycled even when reading the binder throws.
        reply.recycle();
      }
    }
  }
}
