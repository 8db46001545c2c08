// Stand-in (play-services maps): an info view provider stub, handed to the remote map (called members only).
package K5;

public abstract class W_2 {

  public abstract x5.b_2 D(F5.h_2 marker);

  public abstract x5.b_2 b(F5.h_2 marker);
}
