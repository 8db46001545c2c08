/*
 * Immutable holder that wraps one Status, as given, for StatusCallbackStub.onResult.
 */
package location;

import com.google.android.gms.common.api.Status;

/** The status a location updates call answers with. */
public final class StatusResult {

  private final Status status;

  public StatusResult(Status status) {
    this.status = status;
  }

  public Status getStatus() {
    return status;
  }
}
