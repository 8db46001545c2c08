/*
 * Answers two queries about a handle. Each wraps the handle in a new L5.q_2 and asks the listener,
 * c for D and k for b. The answer goes back wrapped by x5.d_2.K2.
 */
package app.maps.delegate;

import K5.W_2;

final class TileProviderRelay extends W_2 {
    final c_2.b_2 listener;

    TileProviderRelay(c_2 delegate, c_2.b_2 listener) {
        this.listener = listener;
    }

    @Override
    public final x5.b_2 D(F5.h_2 handle) {
        L5.q_2 marker = new L5.q_2(handle);
        return x5.d_2.K2(listener.c(marker));
    }

    @Override
    public final x5.b_2 b(F5.h_2 handle) {
        L5.q_2 marker = new L5.q_2(handle);
        return x5.d_2.K2(listener.k(marker));
    }
}
