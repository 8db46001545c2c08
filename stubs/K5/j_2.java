// Stand-in (play-services maps): a marker click callback stub, handed to the remote map (called members only).
package K5;

public abstract class j_2 {

  public abstract void b(F5.h_2 marker);
}
