/*
 * Names three processing stages, passed with each feedback message to StateListener.
 */
package liveness;

public enum ProcessingStage {
    eFL_ProcessingStage_Normal,
    eFL_ProcessingStage_Near,
    eFL_ProcessingStage_Injection
}
