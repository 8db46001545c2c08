// Stand-in (play-services tasks): a task that completes once, with a result or an exception, and then runs its
// continuations.
package P5;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class i_2 {

  private boolean complete;
  private Object result;
  private Exception exception;
  private List<Runnable> whenComplete = new ArrayList<>();

  i_2() {
  }

  /** Completes the task unless it already is. */
  void complete(Object result, Exception exception) {
    List<Runnable> toRun;
    synchronized (this) {
      if (complete) {
        return;
      }
      complete = true;
      this.result = result;
      this.exception = exception;
      toRun = whenComplete;
      whenComplete = null;
    }
    toRun.forEach(Runnable::run);
  }

  /**
   * This stub has no cancelled state, unlike a Play services Task, which a cancellation also
   * leaves unsuccessful.
   */
  public synchronized boolean isSuccessful() {
    return complete && exception == null;
  }

  public synchronized Exception getException() {
    return exception;
  }

  /** The result; throws IllegalStateException if the task is not complete or failed. */
  public synchronized Object getResult() {
    if (!complete) {
      throw new IllegalStateException("task is not complete");
    }
    if (exception != null) {
      throw new IllegalStateException("task failed", exception);
    }
    return result;
  }

  /** A task completed with what the continuation makes of this one, run on the executor once this completes. */
  public i_2 i(Executor executor, a_2 continuation) {
    j_2 next = new j_2();
    Runnable run = () -> executor.execute(() -> {
      try {
        next.setResult(continuation.a(this));
      } catch (Exception e) {
        next.setException(e);
      }
    });
    synchronized (this) {
      if (!complete) {
        whenComplete.add(run);
        return next.a();
      }
    }
    run.run();
    return next.a();
  }
}
