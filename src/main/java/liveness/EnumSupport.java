/*
 * Converts a wire value to a zero-based ordinal, so 1 gives 0 and 0 gives -1.
 */
package liveness;

/**
 * Enum values travel as ints: a value is its constant's ordinal plus one, and 0 means none.
 */
public abstract class EnumSupport {
    public static int ordinal(int value) {
        return value - 1;
    }
}
