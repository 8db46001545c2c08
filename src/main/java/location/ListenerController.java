/*
 * Contract for a holder that sets and reads a listener and can be released.
 */
package location;

public interface ListenerController {

  void release();

  void setListener(o5.j_2 listener);

  o5.j_2 getListener();
}
