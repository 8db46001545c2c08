// Stand-in (play-services): a call run against the connected client, completing the task it is given.
package o5;

public interface p_2 {

  /** client: the connected q5.c_2; task: the P5.j_2 to complete. */
  void accept(Object client, Object task);
}
