/*
 * Builds two lookup tables once, at class load, that turn a position into a small case number.
 * Slots left unassigned stay 0. Each assignment has its own NoSuchFieldError catch, so a missing
 * constant leaves only its own slot at 0 while the rest still fill.
 */
package liveness;

import app.face.FaceViolation;

// switch tables for command results and liveness error codes
public abstract class ErrorCodeMapping {
    /**
     * Sized by the array that CommandCode.values(9) returns. Index 1 maps to 7, index 0 to 1 and
     * indices 2 to 6 to themselves; any higher index reads 0.
     */
    public static final int[] errorCodeMap = new int[CommandCode.values(9).length];
    public static final int[] livenessErrorCodeMap;

    static {
        try {
            errorCodeMap[0] = 1;
        } catch (NoSuchFieldError ignore) { }
        try {
            errorCodeMap[2] = 2;
        } catch (NoSuchFieldError ignore) { }
        try {
            errorCodeMap[3] = 3;
        } catch (NoSuchFieldError ignore) { }
        try {
            errorCodeMap[4] = 4;
        } catch (NoSuchFieldError ignore) { }
        try {
            errorCodeMap[5] = 5;
        } catch (NoSuchFieldError ignore) { }
        try {
            errorCodeMap[6] = 6;
        } catch (NoSuchFieldError ignore) { }
        try {
            errorCodeMap[1] = 7;
        } catch (NoSuchFieldError ignore) { }
        // Has one slot per FaceViolation constant, indexed by ordinal. For example, the NO_LICENSE
        // slot reads 1 and the TIMEOUT_LIVENESS_TRANSACTION slot reads 9, while any constant not
        // listed reads 0.
        livenessErrorCodeMap = new int[FaceViolation.values().length];
        try {
            livenessErrorCodeMap[FaceViolation.NO_LICENSE.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) { }
        try {
            livenessErrorCodeMap[FaceViolation.NOT_INITIALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) { }
        try {
            livenessErrorCodeMap[FaceViolation.COMMAND_IS_NOT_SUPPORTED.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) { }
        try {
            livenessErrorCodeMap[FaceViolation.PARAMS_READ_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) { }
        try {
            livenessErrorCodeMap[FaceViolation.FAILED_LIVENESS_TRANSACTION.ordinal()] = 5;
        } catch (NoSuchFieldError ignore) { }
        try {
            livenessErrorCodeMap[FaceViolation.ABORTED_LIVENESS_TRANSACTION.ordinal()] = 6;
        } catch (NoSuchFieldError ignore) { }
        try {
            livenessErrorCodeMap[FaceViolation.BLOCKED_REQUEST.ordinal()] = 7;
        } catch (NoSuchFieldError ignore) { }
        try {
            livenessErrorCodeMap[FaceViolation.CORRUPTED_REQUEST.ordinal()] = 8;
        } catch (NoSuchFieldError ignore) { }
        try {
            livenessErrorCodeMap[FaceViolation.TIMEOUT_LIVENESS_TRANSACTION.ordinal()] = 9;
        } catch (NoSuchFieldError ignore) { }
    }
}
