/*
 * Adapts a d_2 location source to the map's source type; activate and deactivate pass straight
 * through to it.
 */
package app.maps.delegate;

/**
 * Hands the map's activation of a caller's location source on to that source, with a
 * LocationChangeRelay that feeds its locations to the map.
 */
final class E_2 extends K5.m_2 {
    private final d_2 source;

    E_2(d_2 source) {
        this.source = source;
    }

    @Override
    public final void activate(K5.o_2 sink) {
        // Each activation gets a new relay around the map's sink.
        source.activate(new LocationChangeRelay(this, sink));
    }

    @Override
    public final void deactivate() {
        source.deactivate();
    }
}
