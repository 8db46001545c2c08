/*
 * Drives MapViewFragment against the test services app. It checks when the map view enters the
 * container and when map requests are answered. It checks that lifecycle calls are forwarded in
 * order, that nothing happens without a services app, and that marker clicks and location updates
 * reach both ends.
 */
package app.maps.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servicesapp.MapsService.RemoteMap;
import servicesapp.TestServicesApp;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final FrameLayout container = new FrameLayout(context);
  private final GoogleMapOptions options = new GoogleMapOptions();
  /**
   * JUnit creates a new instance for each test, so every test gets its own container, options and
   * fragment.
   */
  private final MapViewFragment fragment = new MapViewFragment(container, context, options);
  private final List<c_2> maps = new ArrayList<>();

  @Test
  public void mapViewGoesIntoContainerAndMapComesAlsoWhenAskedBeforeTheView() {
    // A services app must be installed before the map can be created.
    TestServicesApp.install(1);
    View placeholder = new View(context);
    container.addView(placeholder);
    fragment.getMapAsync(maps::add);
    // The request is made before onCreate, so it waits.
    assertTrue(maps.isEmpty());

    fragment.onCreate(null);
    // onCreate replaces the placeholder with the map view and then answers the waiting request.
    assertEquals(1, container.getChildCount());
    assertNotSame(placeholder, container.getChildAt(0));
    assertEquals(1, maps.size());
    // The options given to the fragment reach the remote map as the same object.
    assertSame(options, ((RemoteMap) maps.get(0).map).options);

    fragment.getMapAsync(maps::add);
    // Once the map exists, a later request gets the same map right away.
    assertSame(maps.get(0).map, maps.get(1).map);
  }

  @Test
  public void lifecycleCallsReachTheMapViewInOrder() {
    TestServicesApp.install(1);
    fragment.onCreate(null);
    fragment.getMapAsync(maps::add);
    fragment.onStart();
    fragment.onResume();
    Bundle state = new Bundle();
    fragment.onSaveInstanceState(state);
    fragment.onPause();
    fragment.onStop();
    fragment.onDestroy();
    // Every lifecycle call reaches the map view in order, and saving state also puts K5.P_2.KEY
    // into the bundle.
    assertEquals(Arrays.asList("create", "start", "resume", "save", "pause", "stop", "destroy"),
        ((RemoteMap) maps.get(0).map).view().calls());
    assertTrue(state.containsKey(K5.P_2.KEY));
  }

  @Test
  public void withoutServicesAppNothingIsCreated() {
    fragment.getMapAsync(maps::add);
    fragment.onCreate(null);
    fragment.onResume();
    // Without an installed services app, no view is added and no map is delivered.
    assertEquals(0, container.getChildCount());
    assertTrue(maps.isEmpty());
  }

  @Test
  public void relaysAndLocationSourceReachTheirEnds() {
    TestServicesApp.install(1);
    fragment.getMapAsync(maps::add);
    fragment.onCreate(null);
    c_2 map = maps.get(0);
    RemoteMap remote = (RemoteMap) map.map;

    List<L5.q_2> clicked = new ArrayList<>();
    map.setMarkerClickListener(clicked::add);
    F5.h_2 marker = new F5.h_2() {};
    // A marker event sent from the remote side reaches the click listener with the same handle.
    remote.stub(K5.j_2.class).b(marker);
    assertSame(marker, clicked.get(0).getHandle());

    List<d_2.a_2> activated = new ArrayList<>();
    List<Location> shown = new ArrayList<>();
    map.setLocationListener(shown::add);
    map.setLocationSource(new d_2() {
      @Override
      public void activate(a_2 listener) {
        activated.add(listener);
      }

      @Override
      public void deactivate() {
        activated.clear();
      }
    });
    Location here = new Location("test");
    // The listener handed to activate forwards the location both to the remote map and to the
    // location listener.
    activated.get(0).onLocationChanged(here);
    assertSame(here, remote.location());
    assertEquals(Arrays.asList(here), shown);
  }
}
