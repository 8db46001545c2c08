/*
 * Wraps each event that M0 receives in a new L5.l_2 and hands it to the stored listener's f
 * method.
 */
package app.maps.delegate;

import K5.i0_2;

final class IndoorStateRelay extends i0_2 {
    final c_2.g_2 listener;

    IndoorStateRelay(c_2 delegate, c_2.g_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void M0(F5.I_2 event) {
        L5.l_2 indoorBuilding = new L5.l_2(event);
        listener.f(indoorBuilding);
    }
}
