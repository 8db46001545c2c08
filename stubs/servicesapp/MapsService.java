// Stand-in: the services app's maps (an in-process fake). Its creator makes a map view delegate per map view; the
// delegate makes a plain View, keeps the lifecycle calls it gets and its map; the map keeps the callback stubs it
// is given, activates a location source and shows (and passes to the my-location stub) what the source sends.
package servicesapp;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapsService {

  public static final K5.c_2 CREATOR = (context, options) -> new RemoteMapView((Context) x5.d_2.F(context), options);

  private MapsService() {
  }

  public static final class RemoteMapView implements K5.d_2 {

    private final Context context;
    private final RemoteMap map;
    private final List<String> calls = new ArrayList<>();
    private View view;

    RemoteMapView(Context context, GoogleMapOptions options) {
      this.context = context;
      this.map = new RemoteMap(options, this);
    }

    /** The lifecycle calls received, in order: create, save, start, resume, pause, stop, destroy. */
    public List<String> calls() {
      return new ArrayList<>(calls);
    }

    @Override
    public void E(Bundle state) {
      calls.add("create");
      view = new View(context);
      Bundle saved = state.getBundle(K5.P_2.KEY);
      if (saved != null) {
        map.location = saved.getParcelable("location", Location.class);
      }
    }

    @Override
    public x5.b_2 B() {
      return x5.d_2.K2(view);
    }

    @Override
    public void c1(K5.v_2 callback) {
      callback.w1(map);
    }

    @Override
    public void s(Bundle state) {
      calls.add("save");
      Bundle saved = new Bundle();
      saved.putParcelable("location", map.location);
      state.putBundle(K5.P_2.KEY, saved);
    }

    @Override
    public void e() {
      calls.add("start");
    }

    @Override
    public void l() {
      calls.add("resume");
    }

    @Override
    public void r() {
      calls.add("pause");
    }

    @Override
    public void t() {
      calls.add("stop");
    }

    @Override
    public void y() {
      calls.add("destroy");
    }
  }

  public static final class RemoteMap implements K5.b_2 {

    public final GoogleMapOptions options;
    private final RemoteMapView view;
    private final Map<Class<?>, Object> stubs = new HashMap<>();
    private Location location;

    RemoteMap(GoogleMapOptions options, RemoteMapView view) {
      this.options = options;
      this.view = view;
    }

    /** The map view that shows this map. */
    public RemoteMapView view() {
      return view;
    }

    @Override
    public <T> void setListener(Class<T> kind, T stub) {
      Object old = stub == null ? stubs.remove(kind) : stubs.put(kind, stub);
      if (old instanceof K5.m_2) {
        ((K5.m_2) old).deactivate();
      }
      if (stub instanceof K5.m_2) {
        ((K5.m_2) stub).activate(this::show);
      }
    }

    /** The callback stub of the kind the map holds (the map calls it when that event happens), or null. */
    public <T> T stub(Class<T> kind) {
      return kind.cast(stubs.get(kind));
    }

    /** The location the map shows. */
    public Location location() {
      return location;
    }

    private void show(Location location) {
      this.location = location;
      K5.C_2 myLocation = stub(K5.C_2.class);
      if (myLocation != null) {
        myLocation.e2(x5.d_2.K2(location));
      }
    }
  }
}
