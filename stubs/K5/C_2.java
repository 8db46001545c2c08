// Stand-in (play-services maps): the my-location callback stub, handed to the remote map (called members only).
package K5;

public abstract class C_2 {

  public abstract void e2(x5.b_2 location);
}
