/*
 * Converts between 1-based command values and the core's 0-based numbering.
 */
package liveness;

/**
 * The core numbers its commands from 0 in the order of ApiMethodNames, whose values start at 1.
 */
public abstract class CommandCode {
    public static int getValue(int command) {
        return EnumSupport.ordinal(command);
    }

    /**
     * The values of an int enum of count constants: 1 to count.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        // For example, count 3 gives {1, 2, 3}; count 0 gives an empty array.
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }
}
