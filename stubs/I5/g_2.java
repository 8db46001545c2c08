// Stand-in (play-services location): a location settings request: the location requests the settings must satisfy.
package I5;

import com.google.android.gms.location.LocationRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class g_2 {

  private final List<LocationRequest> requests;

  public g_2(LocationRequest... requests) {
    this.requests = Collections.unmodifiableList(Arrays.asList(requests));
  }

  public List<LocationRequest> getRequests() {
    return requests;
  }
}
