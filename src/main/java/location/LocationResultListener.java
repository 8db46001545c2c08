/*
 * Binder-style interface (it extends IInterface) through which a status and a location are
 * delivered together.
 */
package location;

import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface LocationResultListener extends IInterface {
  void onLocationResult(Status status, Location location);
}
