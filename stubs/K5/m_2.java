// Stand-in (play-services maps): the location source stub, which the map activates with its location sink.
package K5;

public abstract class m_2 {

  public abstract void activate(o_2 sink);

  public abstract void deactivate();
}
