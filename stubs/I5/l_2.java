// Stand-in (play-services location): the settings client's call.
package I5;

public interface l_2 {

  /** Checks the device's location settings against the request. */
  P5.i_2 e(g_2 request);
}
