/*
 * Base class for server-side Binder stubs. It registers itself under the given descriptor and
 * passes incoming transactions to handleCustomTransact, which subclasses override; the default
 * handles nothing.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStubBase extends Binder implements IInterface {

  protected RemoteStubBase(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Codes above LAST_CALL_TRANSACTION are system transactions, so Binder gets them first. User
    // codes must carry the matching interface token, otherwise enforceInterface throws.
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }

    return handleCustomTransact(code, data, reply, flags);
  }

  protected boolean handleCustomTransact(int code, Parcel data, Parcel reply, int flags) {
    return false;
  }

}
