/*
 * Client-side base for typed binder proxies. newParcel starts a request with the interface token,
 * a subclass writes its arguments, and transact sends the request and checks the reply for a
 * remote exception.
 */
package app.credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceProxy
  implements IInterface
{
  private final String descriptor;
  private final IBinder remote;
  
  protected InterfaceProxy(IBinder remote, String descriptor)
  {
    this.remote = remote;
    this.descriptor = descriptor;
  }
  
  @Override
  public final IBinder asBinder()
  {
    return remote;
  }
  
  protected final Parcel newParcel()
  {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }
  
  /**
   * Recycles data in the finally block, so the caller must not touch that parcel afterwards; an
   * exception raised by the remote side is rethrown by readException.
   */
  protected final void transact(int code, Parcel data)
    throws RemoteException
  {
    Parcel reply = Parcel.obtain();
    try
    {
      remote.transact(code, data, reply, TransactionFlags.DEFAULT_FLAGS);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }
}
