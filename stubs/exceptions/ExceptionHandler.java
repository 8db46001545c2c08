// Stand-in: a coroutine library's exception handler type, under the name crash.handler uses (called members only).
package exceptions;

import java.lang.reflect.InvocationTargetException;

import context.ExecutionContext;

/** Handles an exception that a job did not catch. */
public interface ExceptionHandler {

  /** The key under which a handler stands in an ExecutionContext. */
  Object KEY = new Object();

  void handleException(ExecutionContext context, Throwable exception)
      throws IllegalAccessException, InvocationTargetException;
}
