/*
 * Forwards each status result, together with a value fixed at construction, to the stored task via
 * o5.u_2.b; removal notifications are ignored.
 */
package location;

final class ResultCallbackAdapter extends StatusCallbackStub {
  final Object result;
  final P5.j_2 task;

  ResultCallbackAdapter(Object result, P5.j_2 task) {
    super();
    this.result = result;
    this.task = task;
  }

  @Override
  public final void onResult(StatusResult response) {
    o5.u_2.b(response.getStatus(), result, task);
  }

  @Override
  public final void onRemoved() {
  }
}
