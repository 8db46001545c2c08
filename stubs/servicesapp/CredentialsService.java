// Stand-in: the services app's credentials service (part of ServicesApp): holds the token its client sent and
// records each call that passed its interface check (app.credentials.InterfaceStub) with the string it carried.
package servicesapp;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import app.credentials.CredentialsServiceProxy;
import app.credentials.InterfaceStub;

public final class CredentialsService extends InterfaceStub {

  private final String token;
  private final List<String> calls = new ArrayList<>();

  CredentialsService(String token) {
    super(CredentialsServiceProxy.DESCRIPTOR);
    this.token = token;
  }

  public String token() {
    return token;
  }

  /** "code:string" for each call received. */
  public synchronized List<String> calls() {
    return new ArrayList<>(calls);
  }

  @Override
  protected synchronized boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
    calls.add(code + ":" + data.readString());
    reply.writeNoException();
    return true;
  }
}
