/*
 * Plain data holder with public mutable fields, filled in once by CoreResponseParser.
 */
package liveness;

import android.graphics.RectF;

/**
 * One answer of the core to a frame or to FinalizePackage, as CoreResponseParser reads it.
 */
public final class CoreResponse {
    /**
     * May hold the shared undefined constant carrying a raw code that is not one of the known
     * messages.
     */
    public FeedbackMessage message;
    /**
     * null when the core sends a stage outside 0 to 2.
     */
    public ProcessingStage processingStage;
    /** "status", mapped by ResultCodes */
    public int status;
    /** "readiness", the progress from 0 to 1 */
    public float readiness;
    /** "currSector" */
    public int currentSector;
    /** "targetSector" */
    public int targetSector;
    /** "targetExposure" */
    public int targetExposure;
    /** "publicKey" */
    public String publicKey;
    /** "sha256" of the package */
    public String sha256;
    /** "facePosition" */
    public RectF facePosition;
    /** "images", base64 */
    public String[] images;
    /** the faces of "debugOutput" */
    public ResultList debugOutput;
}
