/*
 * Abstract receiver that a settings check calls with its I5.i_2 result.
 */
package location;

/** Receives the answer of LocationService.checkLocationSettings. */
public abstract class SettingsCallbackStub {

  public abstract void onSettingsResult(I5.i_2 result);
}
