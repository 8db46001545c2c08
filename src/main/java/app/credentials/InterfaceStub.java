/*
 * Service-side base for binder stubs. The constructor registers the object under its descriptor,
 * and onTransact checks the interface token before passing ordinary calls to dispatchTransact.
 */
package app.credentials;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub
  extends Binder
  implements IInterface
{
  protected InterfaceStub(String descriptor)
  {
    attachInterface(this, descriptor);
  }
  
  @Override
  public final IBinder asBinder()
  {
    return this;
  }
  
  protected abstract boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags);
  
  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // codes above 0xFFFFFF are handled by Binder itself
    if (code > IBinder.LAST_CALL_TRANSACTION)
    {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    }
    else {
      // Throws a SecurityException when the token written by the caller's newParcel does not match
      // this stub's descriptor.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return dispatchTransact(code, data, reply, flags);
  }
}
