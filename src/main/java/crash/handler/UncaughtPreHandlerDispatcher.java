/*
 * Passes an uncaught exception on to the platform's uncaught-exception pre-handler, but only on
 * API 26 and 27. The pre-handler getter is found once on Thread by reflection and cached in a
 * volatile field. That field uses the object itself as the marker for "not looked up yet". The
 * superclass constructor registers the object under ExceptionHandler.KEY.
 */
package crash.handler;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import context.ContextElement;
import context.ExecutionContext;
import exceptions.ExceptionHandler;

/**
 * Forwards uncaught exceptions to the platform's uncaught exception pre-handler on API 26-27 devices.
 */
public final class UncaughtPreHandlerDispatcher extends ContextElement implements ExceptionHandler {

    /*
     * this => not looked up yet
     * null => no pre-handler method exists
     * otherwise => the pre-handler Method
     */
    private volatile Object _preHandler = this;

    public UncaughtPreHandlerDispatcher() {
        super(ExceptionHandler.KEY);
    }

    /**
     * Returns the cached result once a lookup has run, including a cached null. Two threads
     * calling at first use may each run the reflection, but both store the same outcome.
     */
    private Method findPreHandlerMethod() {
        Object current = _preHandler;
        if (current != this) {
            return (Method) current;
        }
        Method handler = null;
        try {
            Method method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // The method is invoked below with a null receiver, so only a public static getter is
            // accepted.
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                handler = method;
            }
        } catch (Throwable throwable) {
        }
        // A null is stored too, so a device without the method never repeats the failed
        // reflection.
        _preHandler = handler;
        return handler;
    }

    @Override
    public void handleException(ExecutionContext context, Throwable exception)
            throws IllegalAccessException, InvocationTargetException {
        int sdkInt = Build.VERSION.SDK_INT;
        // The range is API 26 inclusive to 28 exclusive, so only 26 and 27 qualify.
        if (Build.VERSION_CODES.O <= sdkInt && sdkInt < Build.VERSION_CODES.P) {
            Method preHandler = findPreHandlerMethod();
            // The getter may return null when no pre-handler is set, and the instanceof check
            // below then skips the call.
            Object handler = preHandler != null ? preHandler.invoke(null) : null;
            if (handler instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) handler).uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

}
