// Stand-in (play-services maps): a shape callback stub, handed to the remote map (called members only).
package K5;

public abstract class g0_2 {

  public abstract void v0(F5.F_2 shape);
}
