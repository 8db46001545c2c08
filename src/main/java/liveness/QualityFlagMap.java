/*
 * Builds, at class initialization, an int table indexed by FaceViolation ordinal that gives each
 * of nineteen listed violations a case number from 1 to 19 in listing order; any other constant
 * keeps 0.
 */
package liveness;

import app.face.FaceViolation;

// Switch table that maps rejection reason ordinals to case indexes.
public abstract class QualityFlagMap {

    /**
     * Sized by the enum's constant count so every ordinal is a valid index; for example, if
     * LOW_QUALITY has ordinal 0, rejectionReasonMap[0] becomes 1.
     */
    public static final int[] rejectionReasonMap = new int[FaceViolation.values().length];

    static {
        // Each assignment sits in its own try so that a constant missing from the enum at run time
        // raises NoSuchFieldError for that entry only; the slot stays 0 and the remaining entries
        // still load.
        try {
            rejectionReasonMap[FaceViolation.LOW_QUALITY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.TRACK_BREAK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.CLOSED_EYES_DETECTED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.HIGH_ASYMMETRY.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.FACE_OVER_EMOTIONAL.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.SUNGLASSES_DETECTED.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.SMALL_AGE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.HEADDRESS_DETECTED.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.MEDICINE_MASK_DETECTED.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.OCCLUSION_DETECTED.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.FOREHEAD_GLASSES_DETECTED.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.MOUTH_OPENED.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.ART_MASK_DETECTED.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        // Case numbers follow this listing order, not the enum's own ordinal order, so reordering
        // the enum changes which slot holds a value but not the value each constant gets.
        try {
            rejectionReasonMap[FaceViolation.NOT_MATCHED.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.IMAGES_COUNT_LIMIT_EXCEEDED.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.ELECTRONIC_DEVICE_DETECTED.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.WRONG_GEO.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rejectionReasonMap[FaceViolation.WRONG_OF.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        // WRONG_VIEW receives the highest case number, 19; a slot holding 0 means its ordinal has
        // no case assigned in this table.
        try {
            rejectionReasonMap[FaceViolation.WRONG_VIEW.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
