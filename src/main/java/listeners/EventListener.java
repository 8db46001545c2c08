package listeners;

/**
 * Listener a calling app sets with FaceSdk.setEventListener.
 */
public interface EventListener {
}
