// Stand-in (play-services): lifecycle helper that has its subclass create the delegate on first use, queues
// lifecycle calls until the delegate exists, then replays them in order.
package x5;

import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.function.Consumer;

public abstract class a_2 {

  private c_2 delegate;
  private final ArrayDeque<Consumer<c_2>> queued = new ArrayDeque<>();

  /** Creates the delegate, if it can, and hands it to the listener. */
  protected abstract void a(e_2 listener);

  protected c_2 b() {
    return delegate;
  }

  private void run(Consumer<c_2> call) {
    if (delegate != null) {
      call.accept(delegate);
      return;
    }
    queued.add(call);
    a(created -> {
      delegate = created;
      while (!queued.isEmpty()) {
        queued.poll().accept(created);
      }
    });
  }

  public void onCreate(Bundle state) {
    run(d -> d.E(state));
  }

  public void onSaveInstanceState(Bundle state) {
    run(d -> d.s(state));
  }

  public void onStart() {
    run(c_2::e);
  }

  public void onResume() {
    run(c_2::l);
  }

  public void onPause() {
    run(c_2::r);
  }

  public void onStop() {
    run(c_2::t);
  }

  public void onDestroy() {
    run(c_2::y);
  }
}
