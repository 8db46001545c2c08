/*
 * Numeric IDs for controls on the SDK screens. The hundreds digit marks the screen: 1xx
 * onboarding, 2xx camera, 3xx retry, 4xx processing, 5xx success.
 */
package app.face;

/** ID элементов управления. */
public enum ScreenControlId {

  // Onboarding screen:
  ONBOARDING_SCREEN_CLOSE_BUTTON(100),
  ONBOARDING_SCREEN_ILLUMINATION(101),
  ONBOARDING_SCREEN_ACCESSORIES(102),
  ONBOARDING_SCREEN_CAMERA_LEVEL(103),

  // Camera screen:
  CAMERA_SCREEN_CLOSE_BUTTON(200),
  CAMERA_SCREEN_LIGHT_ON_BUTTON(201),
  CAMERA_SCREEN_LIGHT_OFF_BUTTON(202),
  CAMERA_SCREEN_SWITCH_BUTTON(203),

  // Retry screen:
  RETRY_SCREEN_CLOSE_BUTTON(300),
  RETRY_SCREEN_HINT_ENVIRONMENT(301),
  RETRY_SCREEN_HINT_SUBJECT(302),

  // Processing screen:
  PROCESSING_SCREEN_CLOSE_BUTTON(400),

  // Success screen:
  SUCCESS_SCREEN_IMAGE(500);

  /**
   * Every code is unique across the constants. No lookup from a code back to a constant is defined
   * here.
   */
  private final int code;

  ScreenControlId(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
