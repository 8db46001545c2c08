/*
 * Pairs a session event type with the session result at that moment, built through the nested
 * Builder because the constructor is package-private. The Builder keeps the last values given to
 * withEvent, and build copies them into a new Notification each time, so one builder can produce
 * several notifications.
 */
package notification;

import app.face.SessionEventType;
import result.SessionResult;

/**
 * A liveness session event, with the session's result so far (may be null).
 */
public final class Notification {
    private final SessionEventType status;
    private final SessionResult result;

    Notification(SessionEventType status, SessionResult result) {
        this.status = status;
        this.result = result;
    }

    public SessionEventType getStatus() {
        return status;
    }

    public SessionResult getResult() {
        return result;
    }

    public static final class Builder {
        private SessionEventType status;
        private SessionResult result;

        public Builder withEvent(SessionEventType status, SessionResult result) {
            this.status = status;
            this.result = result;
            return this;
        }

        public Notification build() {
            return new Notification(status, result);
        }
    }
}
