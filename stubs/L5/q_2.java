// Stand-in (play-services maps): a public object around a remote F5.h_2 handle, under the name the map relays use.
package L5;

public final class q_2 {

  private final F5.h_2 handle;

  public q_2(F5.h_2 handle) {
    this.handle = handle;
  }

  public F5.h_2 getHandle() {
    return handle;
  }
}
