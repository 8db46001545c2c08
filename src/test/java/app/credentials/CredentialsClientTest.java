/*
 * Connects CredentialsClient to the installed test services app and records every connection
 * callback in order. It checks that each connection carries its own token, that calls travel
 * through CredentialsServiceProxy only when the interface descriptor matches, and that a missing
 * or too-old services app fails with its own code.
 */
package app.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ConnectionCallbacks;
import app.auth.ClientSettings;
import app.client.BaseClient;
import servicesapp.CredentialsService;
import servicesapp.ServicesApp;
import servicesapp.TestServicesApp;

@RunWith(RobolectricTestRunner.class)
public class CredentialsClientTest {

  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Callbacks from all clients of one test, in the order they arrived.
   */
  private final List<String> events = new ArrayList<>();

  private final class Events implements ConnectionCallbacks.ConnectionListener, ConnectionCallbacks.FailedListener {
    @Override
    public void onConnected(Bundle hint) {
      events.add("connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
      events.add("suspended " + cause);
    }

    @Override
    public void onConnectionFailed(int errorCode) {
      events.add("failed " + errorCode);
    }
  }

  private CredentialsClient connect() {
    Events listener = new Events();
    // One listener object takes both the connection and the failure callbacks.
    CredentialsClient client = new CredentialsClient(context, Looper.getMainLooper(), null, null, listener, listener);
    client.connect();
    // Idling runs the queued connection callbacks before the client is returned.
    shadowOf(Looper.getMainLooper()).idle();
    return client;
  }

  @Test
  public void connectsThroughProxyWithAFreshTokenEachTime() {
    // Version 12800000 is accepted here, while 12799999 is refused in the last test.
    ServicesApp services = TestServicesApp.install(12800000);
    CredentialsClient first = connect();
    CredentialsClient second = connect();
    assertEquals(Arrays.asList("connected", "connected"), events);
    assertTrue(first.C() instanceof CredentialsServiceProxy);

    List<CredentialsService> received = services.credentialsServices();
    String token = first.getServiceExtras().getString(ClientSettings.EXTRA_TOKEN);
    // The token is 22 characters long, and the service sees the tokens in connection order.
    assertEquals(22, token.length());
    assertEquals(token, received.get(0).token());
    assertEquals(second.getServiceExtras().getString(ClientSettings.EXTRA_TOKEN), received.get(1).token());
    assertNotEquals(token, received.get(1).token());
  }

  @Test
  public void callThroughProxyReachesServiceAfterInterfaceCheck() throws Exception {
    ServicesApp services = TestServicesApp.install(12800000);
    CredentialsServiceProxy proxy = (CredentialsServiceProxy) connect().C();
    Parcel data = proxy.newParcel();
    data.writeString("hello");
    // Code 1 carrying the string is recorded by the service as "1:hello".
    proxy.transact(1, data);
    assertEquals(Arrays.asList("1:hello"), services.credentialsServices().get(0).calls());

    // Same binder, different interface descriptor: the call is refused before it reaches the
    // service, so the count of calls stays at 1.
    InterfaceProxy foreign = new InterfaceProxy(proxy.asBinder(), "other.Service") {};
    assertThrows(SecurityException.class, () -> foreign.transact(1, foreign.newParcel()));
    assertEquals(1, services.credentialsServices().get(0).calls().size());
  }

  @Test
  public void tooOldOrMissingServicesAppFailsTheConnection() {
    // No services app installed yields SERVICE_MISSING.
    connect();
    // One below the accepted version yields SERVICE_VERSION_UPDATE_REQUIRED.
    TestServicesApp.install(12799999);
    connect();
    assertEquals(Arrays.asList("failed " + BaseClient.SERVICE_MISSING,
        "failed " + BaseClient.SERVICE_VERSION_UPDATE_REQUIRED), events);
  }
}
