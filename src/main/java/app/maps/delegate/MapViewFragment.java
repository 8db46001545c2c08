/*
 * Creates the MapViewDelegate lazily. Creation happens once a listener arrives through a().
 * getMapAsync calls made before the delegate exists are queued and replayed right after it is
 * created. Later calls go straight to the delegate returned by b(). A failed or null creation
 * leaves the queue in place, so a later createDelegate call can still deliver the queued
 * callbacks.
 */
package app.maps.delegate;

import K5.Q_2;

import android.content.Context;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.List;

final class MapViewFragment extends x5.a_2 {
    private final ViewGroup container;
    private final Context context;
    private final GoogleMapOptions options;
    protected x5.e_2 delegateListener;
    /**
     * Holds the callbacks requested before any delegate existed, in the order they were requested.
     */
    private final List<g_2> pendingCallbacks = new ArrayList<>();

    MapViewFragment(ViewGroup container, Context context, GoogleMapOptions options) {
        this.container = container;
        this.context = context;
        this.options = options;
    }

    @Override
    protected final void a(x5.e_2 listener) {
        this.delegateListener = listener;
        createDelegate();
    }

    public final void getMapAsync(g_2 maps) {
        if (b() != null) {
            ((MapViewDelegate) b()).getMapAsync(maps);
        } else {
            // Queued until createDelegate succeeds.
            this.pendingCallbacks.add(maps);
        }
    }

    public final void createDelegate() {
        // Does nothing until a listener is set, and nothing once a delegate exists, so repeated
        // calls are harmless.
        if (delegateListener != null && b() == null) {
            try {
                f_2.a(context);
                // Builds the remote delegate from the wrapped context and the options given at
                // construction.
                K5.d_2 delegate = Q_2.a(context, null).t2(x5.d_2.K2(context), options);
                // On a null result nothing is handed over and the pending callbacks stay queued.
                if (delegate != null) {
                    // The replay loop below relies on b() returning this new delegate once
                    // delegateListener.a has run.
                    delegateListener.a(new MapViewDelegate(container, delegate));
                    for (g_2 callback : pendingCallbacks) {
                        ((MapViewDelegate) b()).getMapAsync(callback);
                    }
                    // Clearing the queue stops a callback from being registered twice.
                    pendingCallbacks.clear();
                }
            } catch (RemoteException e) {
                // An m5.i_2 is swallowed. No delegate is created and queued callbacks remain
                // pending.
                throw new L5.z_2(e);
            } catch (m5.i_2 ignored) {
            }
        }
    }
}
