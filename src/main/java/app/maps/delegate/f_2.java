/*
 * Holds only the static check a; the private constructor keeps it from being instantiated.
 */
package app.maps.delegate;

import android.content.Context;

/**
 * Checks before a map is made that the services app's maps creator can be had; throws m5.i_2 if
 * not.
 */
final class f_2 {
    private f_2() {
    }

    static void a(Context context) throws m5.i_2 {
        K5.Q_2.a(q5.q_2.l(context), null);
    }
}
