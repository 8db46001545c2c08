// Stand-in (play-services location): the result of a settings check: its status.
package I5;

import com.google.android.gms.common.api.Status;

public final class i_2 {

  private final Status status;

  public i_2(Status status) {
    this.status = status;
  }

  public Status a() {
    return status;
  }
}
