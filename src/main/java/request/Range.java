/*
 * Immutable pair of boxed bounds; either may be null, and the class itself does not compare first
 * with second.
 */
package request;

/**
 * Lower and upper bound; a range missing either is not sent.
 */
public final class Range {
    private final Double first;
    private final Double second;

    public Range(Double first, Double second) {
        this.first = first;
        this.second = second;
    }

    public Double getFirst() {
        return first;
    }

    public Double getSecond() {
        return second;
    }
}
