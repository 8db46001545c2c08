/*
 * Checks that an Event keeps its type and shows its payload in toString, and that its constructor
 * throws NullPointerException when either the type or the payload is null.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventTest {

  @Test
  public void keepsTypeAndPayloadAndRefusesNull() {
    Event event = new Event(String.class, "payload");
    assertEquals(String.class, event.getType());
    assertTrue(event.toString().contains("payload"));
    assertThrows(NullPointerException.class, () -> new Event(String.class, null));
    assertThrows(NullPointerException.class, () -> new Event(null, "payload"));
  }
}
