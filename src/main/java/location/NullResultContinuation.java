/*
 * Stateless continuation shared through INSTANCE; its a method returns null for any task.
 */
package location;

final class NullResultContinuation implements P5.a_2 {

  static final NullResultContinuation INSTANCE = new NullResultContinuation();

  private NullResultContinuation() {
  }

  @Override
  public final Object a(P5.i_2 task) {
    return null;
  }
}
