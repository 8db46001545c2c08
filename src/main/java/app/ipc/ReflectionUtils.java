package app.ipc;

public abstract class ReflectionUtils {

  /**
   * Calls the static no-argument isIsolated on source. Only empty entries reach the reflective
   * call.
   */
  public static Object queryIsolated(Class<?> source,
                                     String key,
                                     ReflectionArgument ...entries) {
    return invokeStatic(source, "isIsolated", null, false, entries);
  }

  private static Object invokeStatic(Class<?> klass, String method, Object pool,
                                     boolean flag, ReflectionArgument ...entries) {
    try {
      final Class<?>[] types = new Class[entries.length];
      final Object[] args = new Object[entries.length];
      // Argument entries cannot be resolved, so any entry fails.
      if (entries.length > 0) {
        throw new NullPointerException();
      }
      // The receiver is null because the method is static. Exceptions thrown inside it arrive
      // wrapped in InvocationTargetException.
      return klass.getDeclaredMethod(method, types).invoke(null, args);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Throws any Throwable, checked ones included, unchanged. The RuntimeException return type only
   * lets callers write "throw rethrow(...)".
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
