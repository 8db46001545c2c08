/*
 * Adapts a K5.d_2 to the x5.c_2 interface. Each call is forwarded to the delegate, and any
 * RemoteException is rethrown wrapped in L5.z_2. E also takes the delegate's view and installs it
 * as the only child of the container. getMapAsync registers a MapReadyRelay, so the caller
 * receives a c_2 map.
 */
package app.maps.delegate;

import K5.P_2;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

final class MapViewDelegate implements x5.c_2 {
    private View mapView;
    private final K5.d_2 delegate;
    private final ViewGroup container;

    public MapViewDelegate(ViewGroup container, K5.d_2 delegate) {
        this.delegate = q5.q_2.l(delegate);
        this.container = q5.q_2.l(container);
    }

    @Override
    public final void E(Bundle state) {
        try {
            // The caller's state is passed through P_2.b into a fresh Bundle before the delegate
            // sees it. Afterwards the delegate's Bundle is passed back through P_2.b into state.
            Bundle bundle = new Bundle();
            P_2.b(state, bundle);
            delegate.E(bundle);
            P_2.b(bundle, state);
            // The view is fetched only after delegate.E has run.
            mapView = (View) x5.d_2.F(delegate.B());
            // Clearing the container first keeps exactly one map view in it. A second call to E
            // replaces the earlier view instead of stacking another one on top.
            container.removeAllViews();
            container.addView(mapView);
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }

    public final void getMapAsync(g_2 maps) {
        try {
            delegate.c1(new MapReadyRelay(this, maps));
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }

    @Override
    public final void e() {
        try {
            delegate.e();
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }

    @Override
    public final void l() {
        try {
            delegate.l();
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }

    @Override
    public final void r() {
        try {
            delegate.r();
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }

    @Override
    public final void s(Bundle state) {
        try {
            // Uses the same Bundle round trip as E, but leaves the view alone.
            Bundle bundle = new Bundle();
            P_2.b(state, bundle);
            delegate.s(bundle);
            P_2.b(bundle, state);
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }

    @Override
    public final void t() {
        try {
            delegate.t();
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }

    @Override
    public final void y() {
        try {
            delegate.y();
        } catch (RemoteException e) {
            throw new L5.z_2(e);
        }
    }
}
