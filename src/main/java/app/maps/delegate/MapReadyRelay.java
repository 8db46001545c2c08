/*
 * When w1 delivers the remote map, wraps it in a new c_2 and hands that to the stored listener's
 * m.
 */
package app.maps.delegate;

final class MapReadyRelay extends K5.v_2 {
    final g_2 listener;

    MapReadyRelay(MapViewDelegate maps, g_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void w1(K5.b_2 remoteMap) {
        c_2 map = new c_2(remoteMap);
        listener.m(map);
    }
}
