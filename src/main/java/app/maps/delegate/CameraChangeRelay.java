/*
 * Wraps each F5.h_2 handle from the three callbacks in a new L5.q_2 marker and forwards it to the
 * stored listener: D goes to h, b goes to d, and f2 goes to j.
 */
package app.maps.delegate;

final class CameraChangeRelay extends K5.z_2 {
    final c_2.o_2 listener;

    CameraChangeRelay(c_2 delegate, c_2.o_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void D(F5.h_2 handle) {
        L5.q_2 marker = new L5.q_2(handle);
        listener.h(marker);
    }

    @Override
    public final void b(F5.h_2 handle) {
        L5.q_2 marker = new L5.q_2(handle);
        listener.d(marker);
    }

    @Override
    public final void f2(F5.h_2 handle) {
        L5.q_2 marker = new L5.q_2(handle);
        listener.j(marker);
    }
}
