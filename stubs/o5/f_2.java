// Stand-in (play-services): a callback that receives a Status.
package o5;

import com.google.android.gms.common.api.Status;

public interface f_2 {

  abstract class a_2 {

    public abstract void I0(Status status);
  }
}
