// Stand-in (play-services location): the response to a settings check, around its result.
package I5;

public final class h_2 {

  private final i_2 result;

  public h_2(i_2 result) {
    this.result = result;
  }

  public i_2 getResult() {
    return result;
  }
}
