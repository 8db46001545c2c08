// Stand-in (play-services maps): a public object around a remote F5.I_2 handle, under the name the map relays use.
package L5;

public final class l_2 {

  private final F5.I_2 handle;

  public l_2(F5.I_2 handle) {
    this.handle = handle;
  }
}
