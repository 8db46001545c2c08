// Stand-in (play-services maps): a two-event callback stub, handed to the remote map (called members only).
package K5;

public abstract class N_2 {

  public abstract void a();

  public abstract void g();
}
