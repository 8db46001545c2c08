// Stand-in (play-services maps): a public object around a remote F5.F_2 handle, under the name the map relays use.
package L5;

public final class f_2 {

  private final F5.F_2 handle;

  public f_2(F5.F_2 handle) {
    this.handle = handle;
  }
}
