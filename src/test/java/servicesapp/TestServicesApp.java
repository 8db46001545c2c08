/*
 * Puts a package named `BaseClient.SERVICES_PACKAGE` with the given version code on the
 * Robolectric package manager, creates a ServicesApp, and registers its broker() as the binder for
 * a bind to that package's "ServicesApp" component. The ServicesApp is returned so tests can drive
 * it.
 */
package servicesapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import app.client.BaseClient;

/** Installs the services app stand-in on the test device: its package, and its broker as what binding gives. */
public final class TestServicesApp {

  public static ServicesApp install(long versionCode) {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo info = new PackageInfo();
    info.packageName = BaseClient.SERVICES_PACKAGE;
    // Uses the long version code, so tests can choose which version the client sees.
    info.setLongVersionCode(versionCode);
    shadowOf(app.getPackageManager()).installPackage(info);
    ServicesApp services = new ServicesApp(app);
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(BaseClient.SERVICES_PACKAGE, "ServicesApp"), services.broker());
    return services;
  }
}
