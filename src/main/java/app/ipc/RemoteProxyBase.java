/*
 * Base class for client-side Binder proxies. A subclass builds a request with newRequestParcel,
 * which writes the interface token first, then sends it through transact and reads results from
 * the reply parcel it returns.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxyBase implements IInterface {

  private final IBinder mRemote;

  private final String mDescriptor;

  protected RemoteProxyBase(IBinder remote, String descriptor) {
    mRemote = remote;
    mDescriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return mRemote;
  }

  /**
   * Takes ownership of data and recycles it in every case. On success the caller owns the returned
   * reply and must recycle it. On failure the reply is recycled before the exception is rethrown.
   * readException rethrows any exception the remote side wrote into the reply.
   */
  protected final Parcel transact(int command, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      mRemote.transact(command, data, reply, 0);
      reply.readException();
    } catch (RuntimeException | RemoteException e) {
      reply.recycle();
      throw e;
    } finally {
      data.recycle();
    }
    return reply;
  }

  protected final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(mDescriptor);
    return parcel;
  }

}
