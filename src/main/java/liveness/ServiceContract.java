/*
 * Declares what the detector calls on the screen, and because every call arrives on the main
 * thread, implementations can update views directly.
 */
package liveness;

/**
 * The liveness screen's part of the detector's callbacks, all on the main thread.
 */
public interface ServiceContract extends StateListener {
    void startFaceDetection(ImagePart imagePart, LivenessResponse session);

    void updateSector(int sector);

    void onProcessingStageChanged(byte[] frame, int targetSector);

    void onTargetSectorChanged(int targetSector);

    void abortOperation(LivenessResponse session);
}
