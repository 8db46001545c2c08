/*
 * One callback carries both outcomes; error carries information only when success is false.
 */
package callbacks;

import face.error.OfflineMatchException;

/**
 * Result of an init: success, or the error (null on success).
 */
public interface LicenseCallback {
    void onLicense(boolean success, OfflineMatchException error);
}
