/*
 * Declares registering and removing a Subscriber for one event class.
 */
package events;

/** Event bus interface. */
public interface EventBus {

  void subscribe(Class eventType, Subscriber listener);

  void unsubscribe(Class eventType, Subscriber listener);
}
