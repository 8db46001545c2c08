// Stand-in (play-services): listener told when x5.a_2's subclass has created the lifecycle delegate.
package x5;

public interface e_2 {

  void a(c_2 delegate);
}
