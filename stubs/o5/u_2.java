// Stand-in (play-services): completes a task from a status: the result on success, else an ApiException.
package o5;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class u_2 {

  private u_2() {
  }

  public static void a(Status status, P5.j_2 task) {
    b(status, null, task);
  }

  public static void b(Status status, Object result, P5.j_2 task) {
    if (status.isSuccess()) {
      task.setResult(result);
    } else {
      task.setException(new ApiException(status));
    }
  }
}
