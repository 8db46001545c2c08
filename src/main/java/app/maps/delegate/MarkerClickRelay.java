/*
 * Wraps each handle passed to b in a new L5.q_2 and forwards it to the listener's e.
 */
package app.maps.delegate;

final class MarkerClickRelay extends K5.j_2 {
    final c_2.i_2 listener;

    MarkerClickRelay(c_2 delegate, c_2.i_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void b(F5.h_2 handle) {
        L5.q_2 marker = new L5.q_2(handle);
        listener.e(marker);
    }
}
