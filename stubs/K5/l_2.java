// Stand-in (play-services maps): a marker callback stub, handed to the remote map (called members only).
package K5;

public abstract class l_2 {

  public abstract void b(F5.h_2 marker);
}
