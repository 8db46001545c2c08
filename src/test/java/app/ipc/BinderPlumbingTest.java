/*
 * Checks the binder base classes within one process. EchoProxy writes a request, the EchoStub is
 * handed over directly as the IBinder, and the reply comes back through RemoteProxyBase. A proxy
 * built with a different descriptor is refused. ReflectionUtils.queryIsolated is also checked
 * against Process.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderPlumbingTest {

  private static final String DESCRIPTOR = "test.Echo";

  /** Doubles the int it is sent. */
  static final class EchoStub extends RemoteStubBase {
    EchoStub() {
      super(DESCRIPTOR);
    }

    @Override
    protected boolean handleCustomTransact(int code, Parcel data, Parcel reply, int flags) {
      if (code != 1) {
        // false tells the caller that this code was not handled here.
        return false;
      }
      int value = data.readInt();
      // The reply starts with the no-exception header and then holds the doubled value.
      reply.writeNoException();
      reply.writeInt(value * 2);
      return true;
    }
  }

  static final class EchoProxy extends RemoteProxyBase {
    EchoProxy(IBinder remote, String descriptor) {
      super(remote, descriptor);
    }

    int echo(int value) throws RemoteException {
      Parcel data = newRequestParcel();
      data.writeInt(value);
      Parcel reply = transact(1, data);
      try {
        // The reply is recycled after reading, whether or not the read succeeds.
        return reply.readInt();
      } finally {
        reply.recycle();
      }
    }
  }

  @Test
  public void callThroughProxyReachesStubAndReplyComesBack() throws Exception {
    // 21 goes out and 42 comes back.
    assertEquals(42, new EchoProxy(new EchoStub(), DESCRIPTOR).echo(21));
  }

  @Test
  public void callWithAnotherInterfaceTokenIsRefused() {
    EchoProxy proxy = new EchoProxy(new EchoStub(), "test.Other");
    // The stub compares the interface token and throws SecurityException on a mismatch.
    assertThrows(SecurityException.class, () -> proxy.echo(1));
  }

  @Test
  public void queryIsolatedAnswersForProcess() {
    assertEquals(Boolean.FALSE, ReflectionUtils.queryIsolated(android.os.Process.class, "key"));
  }
}
