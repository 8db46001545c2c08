/*
 * Robolectric tests for LocationClient and LocationSettingsClient, backed by the ServicesApp that
 * TestServicesApp installs at version code 1. Each test starts a request, idles the main looper so
 * the queued work and callbacks run, and only then reads the task's result, success flag or
 * exception. Locations are fed in through `services.location.setLocation`. The settings test
 * switches the GPS and network providers on the shadow LocationManager before asking.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.Priority;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servicesapp.ServicesApp;
import servicesapp.TestServicesApp;

@RunWith(RobolectricTestRunner.class)
public class LocationClientTest {

  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * A field initialiser, so every test instance installs the package and registers a new binder
   * before any client is built.
   */
  private final ServicesApp services = TestServicesApp.install(1);

  private static Location at(double latitude, double longitude) {
    Location location = new Location("test");
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    return location;
  }

  private static void idle() {
    // Runs everything queued on the main looper; results and listener deliveries are checked only
    // after this.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void lastLocationComesBackAsTheServiceHasIt() {
    // Set before the client asks, so the task's result is expected to carry exactly these
    // coordinates.
    services.location.setLocation(at(52.5, 13.4));
    P5.i_2 task = new LocationClient(context).b();
    idle();
    Location last = (Location) task.getResult();
    assertEquals(52.5, last.getLatitude(), 0);
    assertEquals(13.4, last.getLongitude(), 0);
  }

  @Test
  public void updatesReachTheListenerAndStopAfterRemoval() {
    LocationClient client = new LocationClient(context);
    List<Location> received = new ArrayList<>();
    // The same listener reference is later passed to `a`, and the test expects no further
    // deliveries after that.
    I5.e_2 listener = received::add;
    P5.i_2 requested = client.d(LocationRequest.create(), listener, null);
    idle();
    assertTrue(requested.isSuccessful());

    // A location set after the request is expected to reach the listener once the looper idles.
    services.location.setLocation(at(1, 2));
    idle();
    assertEquals(1, received.size());
    assertEquals(2, received.get(0).getLongitude(), 0);

    P5.i_2 removed = client.a(listener);
    idle();
    assertTrue(removed.isSuccessful());
    assertNull(removed.getResult());
    // After removal a new location is pushed, and the count must stay at 1.
    services.location.setLocation(at(3, 4));
    idle();
    assertEquals(1, received.size());
  }

  @Test
  public void settingsAnswerByTheRequestsPriority() {
    LocationManager manager = context.getSystemService(LocationManager.class);
    // GPS off and network on: the balanced request is expected to succeed, while the high-accuracy
    // one fails with RESOLUTION_REQUIRED.
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    LocationSettingsClient client = new LocationSettingsClient(context);
    P5.i_2 balanced = client.e(new I5.g_2(
        new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 1000).build()));
    P5.i_2 precise = client.e(new I5.g_2(
        new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000).build()));
    // A null argument is expected to fail the task with the given message rather than throw at the
    // call.
    P5.i_2 none = client.e(null);
    idle();

    assertTrue(((I5.h_2) balanced.getResult()).getResult().a().isSuccess());
    assertEquals(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
        ((ApiException) precise.getException()).getStatusCode());
    assertEquals("locationSettingsRequest can't be null", none.getException().getMessage());
  }
}
