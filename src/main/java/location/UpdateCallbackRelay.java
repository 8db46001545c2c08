/*
 * Splits two callbacks: a status result goes to o5.u_2.a with only the task and no result value,
 * while removal calls f on the stored I5.z_2 listener.
 */
package location;

final class UpdateCallbackRelay extends StatusCallbackStub {
  final P5.j_2 task;

  final I5.z_2 listener;

  UpdateCallbackRelay(P5.j_2 task, I5.z_2 listener) {
    super();
    this.task = task;
    this.listener = listener;
  }

  @Override
  public final void onResult(StatusResult response) {
    o5.u_2.a(response.getStatus(), task);
  }

  @Override
  public final void onRemoved() {
    listener.f();
  }
}
