/*
 * Static helpers meant to be chained: getMethod finds a public method, inherited ones included, by
 * name and exact parameter types, and invoke calls it; each turns a null input or a checked
 * reflection failure into null.
 */
package reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Looks up and calls a public method of an object found at run time. Each step gives null when it
 * cannot be done, so a caller sees a missing method or a failed call as a null answer.
 */
public abstract class ReflectionUtils {
    public static Method getMethod(Object target, String name, Class<?>[] types) {
        if (target == null) return null;
        try {
            return target.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Object invoke(Object target, Method method, Object... args) {
        if (method == null) return null;
        try {
            // A static method may be called with a null target; an exception thrown by the method
            // itself arrives as InvocationTargetException and so also gives null.
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }
}
