// Stand-in (play-services maps): a public object around a remote F5.b_2 handle, under the name the map relays use.
package L5;

public final class n_2 {

  private final F5.b_2 handle;

  public n_2(F5.b_2 handle) {
    this.handle = handle;
  }
}
