/*
 * Builds two int lookup tables once, at class initialization: errorCodeMap turns a FacerErrorCode
 * ordinal into a case number from 1 to 5, and ordinalMap turns positions 0 to 6 into case numbers
 * 1 to 7.
 */
package liveness;

import app.face.FacerErrorCode;

// Switch tables that map enum ordinals to case indexes.
public abstract class ErrorCodeMap {

    /**
     * Sized by the enum's constant count so every ordinal is a valid index; constants not listed
     * below keep the default 0.
     */
    public static final int[] errorCodeMap = new int[FacerErrorCode.values().length];
    public static final int[] ordinalMap;

    static {
        // Each store has its own try, so a constant absent at run time raises NoSuchFieldError and
        // leaves only that slot at 0.
        try {
            errorCodeMap[FacerErrorCode.FR_FACE_NOT_DETECTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            errorCodeMap[FacerErrorCode.FACER_NO_LICENSE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            errorCodeMap[FacerErrorCode.FACER_IS_NOT_INITIALIZED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            errorCodeMap[FacerErrorCode.FACER_COMMAND_IS_NOT_SUPPORTED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            errorCodeMap[FacerErrorCode.FACER_COMMAND_PARAMS_READ_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        // Positions here are literal, not taken from constants, and the order differs: position 6
        // gets 5 while position 5 gets 6, and position 1 gets the last case, 7.
        ordinalMap = new int[CommandCode.values(9).length];
        try {
            ordinalMap[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[3] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[4] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[6] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[5] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
