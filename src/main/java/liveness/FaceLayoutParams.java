package liveness;

import android.graphics.RectF;

/**
 * One answer of the core to a frame or to FinalizePackage, as CoreResponseParser reads it.
 */
public final class FaceLayoutParams {
    public FeedbackMessage scanState;
    public ProcessingStage resultInfo;
    /** "status", mapped by ResultCodes */
    public int sectorCount;
    /** "readiness", the progress from 0 to 1 */
    public float scale;
    /** "currSector" */
    public int width;
    /** "targetSector" */
    public int height;
    /** "targetExposure" */
    public int padding;
    /** "publicKey" */
    public String title;
    /** "sha256" of the package */
    public String message;
    /** "facePosition" */
    public RectF bounds;
    /** "images", base64 */
    public String[] labels;
    /** the faces of "debugOutput" */
    public ResultList layoutInfo;
}
