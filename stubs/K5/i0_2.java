// Stand-in (play-services maps): an indoor state callback stub, handed to the remote map (called members only).
package K5;

public abstract class i0_2 {

  public abstract void M0(F5.I_2 building);
}
