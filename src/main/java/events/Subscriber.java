/*
 * A single callback invoked with each Event delivered to it.
 */
package events;

/** Listener that an EventBus subscribes against one event type. */
public interface Subscriber {

  void onEvent(Event event);
}
