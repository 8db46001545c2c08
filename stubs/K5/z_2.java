// Stand-in (play-services maps): a marker event callback stub (three events), handed to the remote map (called members only).
package K5;

public abstract class z_2 {

  public abstract void D(F5.h_2 marker);

  public abstract void b(F5.h_2 marker);

  public abstract void f2(F5.h_2 marker);
}
