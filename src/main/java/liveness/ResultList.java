/*
 * Holds an array of PayloadHolder items, null until assigned.
 */
package liveness;

public final class ResultList {
    public PayloadHolder[] items;
}
