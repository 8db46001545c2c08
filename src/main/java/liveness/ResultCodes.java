/*
 * Looks up the SDK value in ErrorCodeMapping.errorCodeMap at the index that EnumSupport.ordinal
 * gives for the code.
 */
package liveness;

/**
 * Maps a result code of the core (the position in its result list plus one) to the value the SDK
 * switches on: 1 done, 2 in progress, 3 timeout, 4 failed, 5 aborted, 6, 7 unavailable (no
 * licence). A code the core does not have, 0 included, maps to 0.
 */
public abstract class ResultCodes {
    public static int codeOf(int code) {
        int index = EnumSupport.ordinal(code);
        // A negative or too-large index gives 0 instead of throwing.
        return index >= 0 && index < ErrorCodeMapping.errorCodeMap.length ? ErrorCodeMapping.errorCodeMap[index] : 0;
    }
}
