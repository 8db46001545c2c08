/*
 * Passes the no-argument callback a() straight through to the stored listener's a().
 */
package app.maps.delegate;

final class CircleClickRelay extends K5.r_2 {
    final c_2.l_2 listener;

    CircleClickRelay(c_2 delegate, c_2.l_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void a() {
        listener.a();
    }
}
