// Stand-in (play-services): the lifecycle delegate that x5.a_2 drives.
package x5;

import android.os.Bundle;

public interface c_2 {

  /** onCreate */
  void E(Bundle state);

  /** onSaveInstanceState */
  void s(Bundle state);

  /** onStart */
  void e();

  /** onResume */
  void l();

  /** onPause */
  void r();

  /** onStop */
  void t();

  /** onDestroy */
  void y();
}
