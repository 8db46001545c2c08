// Stand-in (play-services): base of an API client. It builds and connects the API's client on first use, runs
// one-shot calls and listener (un)registrations against it once connected (failing them if it cannot connect),
// and keeps registrations by their listener's key.
package n5;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.api.ConnectionCallbacks;

public abstract class e_2 {

  /** Settings of an API client; c: the defaults. */
  public static final class a_2 {

    public static final a_2 c = new a_2();
  }

  private final Context context;
  private final n5.a_2 api;
  private q5.c_2 client;
  private final Map<P5.j_2, o5.p_2> waiting = new LinkedHashMap<>();
  private final Map<o5.j_2.Key, o5.o_2> registrations = new HashMap<>();

  protected e_2(Context context, n5.a_2 api, n5.a_2.d_2 options, a_2 settings) {
    this.context = context;
    this.api = api;
  }

  /** The attribution tag the client's context carries, or null for none. */
  protected String m(Context context) {
    return context.getAttributionTag();
  }

  protected P5.i_2 i(o5.t_2 call) {
    return submit(call.call);
  }

  protected P5.i_2 j(o5.o_2 registration) {
    synchronized (this) {
      registrations.put(registration.holder.getKey(), registration);
    }
    return submit(registration.register);
  }

  /** Runs the unregister call of the registration kept under the key; the task answers false if there is none. */
  protected P5.i_2 k(o5.j_2.Key key, int methodKey) {
    o5.o_2 registration;
    synchronized (this) {
      registration = registrations.remove(key);
    }
    if (registration == null) {
      P5.j_2 task = new P5.j_2();
      task.setResult(Boolean.FALSE);
      return task.a();
    }
    return submit(registration.unregister);
  }

  private synchronized P5.i_2 submit(o5.p_2 call) {
    P5.j_2 task = new P5.j_2();
    if (client != null && client.isConnected()) {
      run(call, task);
      return task.a();
    }
    waiting.put(task, call);
    if (client == null) {
      String tag = m(context);
      Connection connection = new Connection();
      client = api.builder.build(tag == null ? context : context.createAttributionContext(tag),
          context.getMainLooper(), connection, connection);
      client.connect();
    }
    return task.a();
  }

  private void run(o5.p_2 call, P5.j_2 task) {
    try {
      call.accept(client, task);
    } catch (RuntimeException e) {
      task.setException(e);
    }
  }

  private final class Connection implements ConnectionCallbacks.ConnectionListener, ConnectionCallbacks.FailedListener {

    @Override
    public void onConnected(Bundle hint) {
      synchronized (e_2.this) {
        waiting.forEach((task, call) -> run(call, task));
        waiting.clear();
      }
    }

    @Override
    public void onConnectionSuspended(int cause) {
      synchronized (e_2.this) {
        client = null;
      }
    }

    @Override
    public void onConnectionFailed(int errorCode) {
      synchronized (e_2.this) {
        client = null;
        Status status = new Status(errorCode, api.name + " is not available");
        waiting.forEach((task, call) -> task.setException(new ApiException(status)));
        waiting.clear();
      }
    }
  }
}
