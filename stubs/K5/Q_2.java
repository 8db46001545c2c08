// Stand-in (play-services maps): the look-up of the services app's maps creator.
package K5;

import android.content.Context;
import android.content.pm.PackageManager;

import app.client.BaseClient;

public final class Q_2 {

  private Q_2() {
  }

  /** The maps creator of the installed services app; throws m5.i_2 when none is installed. */
  public static c_2 a(Context context, Object unused) throws m5.i_2 {
    try {
      context.getPackageManager().getPackageInfo(BaseClient.SERVICES_PACKAGE, 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new m5.i_2(BaseClient.SERVICES_PACKAGE + " is not installed");
    }
    return servicesapp.MapsService.CREATOR;
  }
}
