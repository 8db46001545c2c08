/*
 * Each setter gives the map the listener's K5 class as the slot key, plus null or a new relay
 * built around the caller's object and this wrapper. Every call goes through remote, so a
 * RemoteException leaves as the unchecked L5.z_2. The nested interfaces are the caller-side shapes
 * the relays forward to.
 */
package app.maps.delegate;

import android.os.RemoteException;

/**
 * The map: each setter hands the map a relay around the caller's listener (null clears it).
 * RemoteException is rethrown unchecked as L5.z_2.
 */
public final class c_2 {
    final K5.b_2 map;

    c_2(K5.b_2 map) {
        this.map = q5.q_2.l(map);
    }

    private interface RemoteCall {
        void run() throws RemoteException;
    }

    /**
     * Only RemoteException is caught and wrapped; other runtime exceptions from the call pass
     * through unchanged.
     */
    private static void remote(RemoteCall call) {
        try {
            call.run();
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }

    public void setCameraChangeListener(o_2 l) {
        // The K5 class picks the listener slot, and a non-null listener gets a new relay on every
        // call.
        remote(() -> map.setListener(K5.z_2.class, l == null ? null : new CameraChangeRelay(this, l)));
    }

    public void setCircleClickListener(l_2 l) {
        remote(() -> map.setListener(K5.r_2.class, l == null ? null : new CircleClickRelay(this, l)));
    }

    public void setGroundOverlayListener(h_2 l) {
        remote(() -> map.setListener(K5.h_2.class, l == null ? null : new GroundOverlayRelay(this, l)));
    }

    public void setIndoorStateListener(g_2 l) {
        remote(() -> map.setListener(K5.i0_2.class, l == null ? null : new IndoorStateRelay(this, l)));
    }

    public void setLocationListener(p_2 l) {
        remote(() -> map.setListener(K5.C_2.class, l == null ? null : new LocationRelay(this, l)));
    }

    public void setMarkerClickListener(i_2 l) {
        remote(() -> map.setListener(K5.j_2.class, l == null ? null : new MarkerClickRelay(this, l)));
    }

    public void setMarkerDragListener(f_2 l) {
        remote(() -> map.setListener(K5.g0_2.class, l == null ? null : new MarkerDragRelay(this, l)));
    }

    public void setPolylineClickListener(j_2 l) {
        remote(() -> map.setListener(K5.l_2.class, l == null ? null : new PolylineClickRelay(this, l)));
    }

    public void setTileProvider(b_2 provider) {
        remote(() -> map.setListener(K5.W_2.class, provider == null ? null : new TileProviderRelay(this, provider)));
    }

    /** The map activates the source and shows the locations it sends. */
    public void setLocationSource(d_2 source) {
        // The source is wrapped in E_2, which passes activate and deactivate on to it.
        remote(() -> map.setListener(K5.m_2.class, source == null ? null : new E_2(source)));
    }

    /**
     * Three marker callbacks, each given the marker.
     */
    public interface o_2 {
        void h(L5.q_2 marker);

        void d(L5.q_2 marker);

        void j(L5.q_2 marker);
    }

    public interface l_2 {
        void a();
    }

    public interface h_2 {
        /**
         * f receives the overlay; p receives nothing.
         */
        void f(L5.n_2 overlay);

        void p();
    }

    public interface g_2 {
        void f(L5.l_2 building);
    }

    public interface p_2 {
        void a(android.location.Location location);
    }

    public interface i_2 {
        void e(L5.q_2 marker);
    }

    public interface f_2 {
        void g(L5.f_2 shape);
    }

    public interface j_2 {
        void i(L5.q_2 marker);
    }

    /** Makes the views shown for a marker; c and k answer a View (or null). */
    public interface b_2 {
        android.view.View c(L5.q_2 marker);

        android.view.View k(L5.q_2 marker);
    }

    /** Only NullMapCallback names it. */
    public interface a_2 {
    }
}
