package app.face;

/** ID элементов, отображаемых на экранах. */
public enum ScreenWidgetId {

  // Onboarding screen:
  ONBOARDING_SCREEN_START_BUTTON(100),
  ONBOARDING_SCREEN_TITLE_LABEL(101),
  ONBOARDING_SCREEN_SUBTITLE_LABEL(102),
  ONBOARDING_SCREEN_MESSAGE_LABELS(103),

  // Camera screen:
  CAMERA_SCREEN_HINT_LABEL(200),

  // Retry screen:
  RETRY_SCREEN_RETRY_BUTTON(300),
  RETRY_SCREEN_TITLE_LABEL(301),
  RETRY_SCREEN_SUBTITLE_LABEL(302),
  RETRY_SCREEN_HINT_LABELS(303),

  // Processing screen:
  PROCESSING_SCREEN(400);

  /**
   * Uses the same hundreds-per-screen scheme as ScreenStyleId. There is no success-screen widget,
   * and 400 is the processing screen as a whole.
   */
  private final int code;

  ScreenWidgetId(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
