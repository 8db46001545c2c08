// Stand-in (play-services location): a last-location request, made with its builder.
package I5;

public final class d_2 {

  private d_2() {
  }

  public static final class a_2 {

    public d_2 a() {
      return new d_2();
    }
  }
}
