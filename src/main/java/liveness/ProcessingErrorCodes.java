/*
 * Translates between wire codes and dense SDK values in both directions, by linear search in one
 * table and by indexing into it.
 */
package liveness;

/**
 * Processing error codes as the face server and the core answer them (detection "status",
 * pair "errorCode", body "code"), and their values (position plus one, 0 for an unknown code),
 * which MatchResponseParser.errorTypeFromCode maps: image empty, face not detected, landmarks not
 * detected, face aligner failed, descriptor extractor failed, two processing failures, no
 * license (200), not initialized (201), command not supported (202), parameters not read (203),
 * images count limit exceeded, and no results in the answer.
 */
public abstract class ProcessingErrorCodes {
    private static final int[] CODES = {1, 2, 3, 4, 5, 6, 7, 200, 201, 202, 203, 204, 205};

    public static int fromCode(int code) {
        for (int i = 0; i < CODES.length; i++) {
            // The value is the table position plus one, e.g. code 200 sits at index 7 and gives 8,
            // and an unlisted code such as 99 falls through to 0.
            if (CODES[i] == code) return i + 1;
        }
        return 0;
    }

    public static int toCode(int value) {
        // The range check keeps value 0, or anything past the table such as 14, from indexing out
        // of bounds; both give 0.
        return value > 0 && value <= CODES.length ? CODES[value - 1] : 0;
    }
}
