// Stand-in (play-services): wraps an object in an x5.b_2 handle and unwraps it again.
package x5;

public final class d_2 implements b_2 {

  private final Object wrapped;

  private d_2(Object wrapped) {
    this.wrapped = wrapped;
  }

  public static b_2 K2(Object object) {
    return new d_2(object);
  }

  public static Object F(b_2 handle) {
    return ((d_2) handle).wrapped;
  }
}
