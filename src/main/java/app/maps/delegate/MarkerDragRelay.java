/*
 * Wraps each handle passed to v0 in a new L5.f_2 and passes it to the stored listener's g method.
 */
package app.maps.delegate;

import K5.g0_2;

final class MarkerDragRelay extends g0_2 {
    final c_2.f_2 listener;

    MarkerDragRelay(c_2 delegate, c_2.f_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void v0(F5.F_2 handle) {
        L5.f_2 shape = new L5.f_2(handle);
        listener.g(shape);
    }
}
