/*
 * Adds session events to the camera-switch callback it extends.
 */
package callbacks;

import callback.CameraSwitchListener;
import notification.Notification;

/**
 * Progress of a liveness session: each session event, and camera switches.
 */
public interface LivenessListener extends CameraSwitchListener {
    void onNotification(Notification notification);
}
