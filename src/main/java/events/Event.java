package events;

import util.Preconditions;

/** Generic event class. Contains an event type and a payload. */
public class Event {

  private final Class type;
  private final Object payload;

  public Event(Class type, Object payload) {
    // Type and payload both go through Preconditions.checkNotNull before being stored; toString
    // prints both.
    this.type = Preconditions.checkNotNull(type);
    this.payload = Preconditions.checkNotNull(payload);
  }

  public Class getType() {
    return type;
  }

  @Override
  public String toString() {
    return String.format("Event{type: %s, payload: %s}", type, payload);
  }
}
