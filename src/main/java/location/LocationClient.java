/*
 * Location client built on the LocationServices.API descriptor. Each public method packages a call
 * object into a request and returns the resulting task. Last location uses the shared
 * LastLocationCall. Update requests pair a LocationListenerRegistration, built with a reference to
 * removeLocationUpdates, with a LocationUpdatesCall that shares the same registration.
 */
package location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import o5.o_2;

public final class LocationClient extends n5.e_2 implements I5.b_2 {

  static final n5.a_2.g_2 clientKey = new n5.a_2.g_2();
  private static final Object lock = new Object();

  private final P5.i_2 requestUpdates(LocationRequest request, o5.j_2 listener) {
    LocationListenerRegistration callback =
      new LocationListenerRegistration(this, listener, LocationServiceClient::removeLocationUpdates);
    LocationUpdatesCall call = new LocationUpdatesCall(callback, request);
    return j(o_2.a().b(call).d(callback).e(listener).c(2436).a());
  }

  @Override
  protected final String m(Context context) {
    return null;
  }

  public static final n5.a_2 locationApi =
    new n5.a_2(
      "LocationServices.API",
      new LocationClientBuilder(),
      clientKey
    );

  public LocationClient(Context context) {
    super(context, locationApi, n5.a_2.d_2.g, n5.e_2.a_2.c);
  }

  @Override
  public final P5.i_2 a(I5.e_2 listener) {
    // The result is chained through NullResultContinuation, whose a method returns null for any
    // task, with Runnable::run passed as the executor argument.
    return k(o5.k_2.b(listener, I5.e_2.class.getSimpleName()), 2418).i(Runnable::run, NullResultContinuation.INSTANCE);
  }

  @Override
  public final P5.i_2 b() {
    return i(o5.t_2.a().b(LastLocationCall.INSTANCE).e(2414).a());
  }

  @Override
  public final P5.i_2 d(LocationRequest request, I5.e_2 callback, Looper looper) {
    // A null looper falls back to the calling thread's looper; Looper.myLooper() itself returns
    // null on a thread that never prepared one.
    if (looper == null) {
      looper = Looper.myLooper();
      q5.q_2.m(looper, "invalid null looper");
    }

    return requestUpdates(request, o5.k_2.a(callback, looper, I5.e_2.class.getSimpleName()));
  }
}
