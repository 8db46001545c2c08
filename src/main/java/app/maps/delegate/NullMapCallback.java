/*
 * Both callbacks, a and g, throw a NullPointerException every time they are invoked.
 */
package app.maps.delegate;

import K5.N_2;

final class NullMapCallback extends N_2 {
    NullMapCallback(c_2.a_2 maps) {
    }

    @Override
    public final void a() {
        throw null;
    }

    @Override
    public final void g() {
        throw null;
    }
}
