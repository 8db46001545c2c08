// Stand-in (play-services maps): the map-ready callback stub, handed to the remote map (called members only).
package K5;

public abstract class v_2 {

  public abstract void w1(b_2 map);
}
