/*
 * Receives fetchPerson's PersonResponse on the caller's looper thread or on the main thread.
 */
package liveness;

public interface PersonCallback {
    void onPerson(PersonResponse result);
}
