/*
 * Mutable holder for one FaceOrientation value, null until assigned.
 */
package liveness;

public final class PayloadHolder {
    public FaceOrientation value;
}
