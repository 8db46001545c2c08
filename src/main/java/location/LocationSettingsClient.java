/*
 * Client that shares LocationClient's API descriptor; its e method wraps a settings request in a
 * CheckSettingsCall and returns the resulting task.
 */
package location;

import android.content.Context;

public final class LocationSettingsClient extends n5.e_2 implements I5.l_2 {

  @Override
  public final P5.i_2 e(I5.g_2 request) {
    return i(o5.t_2.a().b(new CheckSettingsCall(request)).e(2426).a());
  }

  public LocationSettingsClient(Context context) {
    super(context, LocationClient.locationApi, n5.a_2.d_2.g, n5.e_2.a_2.c);
  }
}
