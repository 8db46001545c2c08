// Stand-in (play-services tasks): the completion source of a task; the first result or exception set wins.
package P5;

public class j_2 {

  private final i_2 task = new i_2();

  public i_2 a() {
    return task;
  }

  /**
   * A repeated set is ignored here, while TaskCompletionSource.setResult throws once its task is
   * complete.
   */
  public void setResult(Object result) {
    task.complete(result, null);
  }

  public void setException(Exception exception) {
    task.complete(null, exception);
  }
}
