/*
 * Checks that handleException, at an SDK level other than 26 or 27, leaves the JVM's default
 * uncaught exception handler exactly as it was, even with a null thread.
 */
package crash.handler;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UncaughtPreHandlerDispatcherTest {

  @Test
  public void doesNothingOutsideApi26To27() throws Exception {
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    new UncaughtPreHandlerDispatcher().handleException(null, new IllegalStateException("boom"));
    assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
  }
}
