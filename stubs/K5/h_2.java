// Stand-in (play-services maps): a ground overlay callback stub, handed to the remote map (called members only).
package K5;

public abstract class h_2 {

  public abstract void Z(F5.b_2 overlay);

  public abstract void a();
}
