/*
 * Fields are public and unsynchronized: success starts false, and details and response start null.
 */
package liveness;

import face.error.OfflineMatchException;
import results.LivenessResult;

/**
 * Plain mutable holder, and each field stays at its default until assigned.
 */
public final class InitResult {
    public boolean success;
    public OfflineMatchException details;
    public LivenessResult response;
}
