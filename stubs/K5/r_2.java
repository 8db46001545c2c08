// Stand-in (play-services maps): a click callback stub without argument, handed to the remote map (called members only).
package K5;

public abstract class r_2 {

  public abstract void a();
}
