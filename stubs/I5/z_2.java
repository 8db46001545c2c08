// Stand-in (play-services location): told when a listener registration has been removed at the service.
package I5;

public interface z_2 {

  void f();
}
