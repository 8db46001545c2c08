/*
 * Translates a numeric scenario id into the string name the core expects.
 */
package core;

/**
 * The core's name for a screen's scenario id (BaseCaptureActivity.getScenarioId).
 */
public final class ScenarioNames {
    private ScenarioNames() {
    }

    /**
     * 1 active liveness, 2 face capture, 3 passive liveness; null for any other id.
     */
    public static String getName(int scenarioId) {
        switch (scenarioId) {
            case 1:
                return "ActiveLiveness";
            case 2:
                return "FaceCapture";
            case 3:
                return "PassiveLiveness";
            default:
                // Ids such as 0 or 4 reach here, so callers must handle a null name.
                return null;
        }
    }
}
