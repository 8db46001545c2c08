/*
 * Stateless call shared through INSTANCE; it asks the LocationServiceClient it is given for its
 * last location and hands over the completion task.
 */
package location;

final class LastLocationCall implements o5.p_2 {

  static final LastLocationCall INSTANCE = new LastLocationCall();

  private LastLocationCall() {
  }

  @Override
  public final void accept(Object client, Object task) {
    P5.j_2 completion = (P5.j_2) task;
    ((LocationServiceClient) client).getLastLocation(new I5.d_2.a_2().a(), completion);
  }
}
