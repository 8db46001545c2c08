/*
 * Carries the service's settings result back to the completion task supplied by CheckSettingsCall,
 * wrapping the raw result in I5.h_2.
 */
package location;

final class CheckSettingsCallback extends SettingsCallbackStub {
  final P5.j_2 task;

  CheckSettingsCallback(P5.j_2 task) {
    super();
    this.task = task;
  }

  @Override
  public final void onSettingsResult(I5.i_2 result) {
    o5.u_2.b(result.a(), new I5.h_2(result), task);
  }
}
