/*
 * Forwards two callbacks to the stored listener. Z wraps its F5.b_2 handle in a new L5.n_2 and
 * passes it to f, and a calls p.
 */
package app.maps.delegate;

final class GroundOverlayRelay extends K5.h_2 {
    final c_2.h_2 listener;

    GroundOverlayRelay(c_2 delegate, c_2.h_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void Z(F5.b_2 handle) {
        L5.n_2 overlay = new L5.n_2(handle);
        listener.f(overlay);
    }

    @Override
    public final void a() {
        listener.p();
    }
}
