// Stand-in (play-services): the "services app not available" exception, under the name app.maps.delegate uses.
package m5;

public final class i_2 extends Exception {

  public i_2(String message) {
    super(message);
  }
}
