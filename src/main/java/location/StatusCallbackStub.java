/*
 * Abstract receiver with two separate calls: one carrying a StatusResult, one with no data for the
 * removal.
 */
package location;

/** Receives the status of a location updates call, and the removal of the updates it registered. */
public abstract class StatusCallbackStub {

  public abstract void onResult(StatusResult result);

  public abstract void onRemoved();
}
