package listeners;

import listener.ResultListener;

/**
 * Listener a calling app sets with FaceSdk.setEventListener: the capture screens hand it to the
 * video upload, which tells it when an upload ends.
 */
public interface EventListener extends ResultListener {
}
