/*
 * Wraps each handle passed to b in a new L5.q_2 and forwards it to the listener's i method.
 */
package app.maps.delegate;

final class PolylineClickRelay extends K5.l_2 {
    final c_2.j_2 listener;

    PolylineClickRelay(c_2 delegate, c_2.j_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void b(F5.h_2 handle) {
        L5.q_2 marker = new L5.q_2(handle);
        listener.i(marker);
    }
}
