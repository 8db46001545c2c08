/*
 * Like ResultCallbackAdapter but on the o5.f_2.a_2 base: each I0 status is passed with the fixed
 * value and task to o5.u_2.b.
 */
package location;

import com.google.android.gms.common.api.Status;

final class StatusCallbackAdapter extends o5.f_2.a_2 {
  final Object result;
  final P5.j_2 task;

  StatusCallbackAdapter(Object result, P5.j_2 task) {
    super();
    this.result = result;
    this.task = task;
  }

  @Override
  public final void I0(Status status) {
    o5.u_2.b(status, result, task);
  }
}
