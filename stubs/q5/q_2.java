// Stand-in (play-services): preconditions that throw with the caller's message.
package q5;

public final class q_2 {

  private q_2() {
  }

  /** Not null, else NullPointerException; returns the reference. */
  public static <T> T l(T reference) {
    if (reference == null) {
      throw new NullPointerException("null reference");
    }
    return reference;
  }

  /** Not null, else NullPointerException with the message; returns the reference. */
  public static <T> T m(T reference, Object message) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(message));
    }
    return reference;
  }

  /** True, else IllegalArgumentException with the message. */
  public static void b(boolean expression, Object message) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(message));
    }
  }
}
