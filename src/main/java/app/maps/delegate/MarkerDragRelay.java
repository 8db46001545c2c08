package app.maps.delegate;

import K5.g0_2;

final class MarkerDragRelay extends g0_2 {
    final c_2.f_2 listener;

    MarkerDragRelay(c_2 delegate, c_2.f_2 listener) {
        this.listener = listener;
    }

    /**
     * Wraps the F5.F_2 in L5.f_2 before calling listener.g.
     */
    @Override
    public final void v0(F5.F_2 center) {
        L5.f_2 centreOverlay = new L5.f_2(center);
        listener.g(centreOverlay);
    }
}
