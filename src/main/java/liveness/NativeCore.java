/*
 * Wraps the native liveness core, reached through NativeWrapper, and forwards commands to its
 * Process method by reflection. The constructor fails fast with NullPointerException when the
 * wrapper class cannot be loaded. processCommand copies the code, response and data fields of
 * whatever object Process returns into a DetectorResponse.
 */
package liveness;

import android.content.Context;

import com.ralnevio.facesdk.FaceSdk;
import com.ralnevio.liveness.NativeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import reflection.ReflectionUtils;

public final class NativeCore {
    public final Object nativeCore;

    public NativeCore() {
        try {
            // loads the native wrapper class to check that Liveness Core is present
            int coreVersion = NativeWrapper.coreVersion;
        } catch (NoClassDefFoundError e) {
            throw new NullPointerException("Liveness Core is absent. You should include Liveness Core to your project.");
        }

        Object core = null;
        try {
            // Reflective construction failures are only logged, which leaves nativeCore null.
            core = NativeWrapper.class.getConstructor().newInstance();
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            FaceSdk.getInstance().logger.logException(e);
        }
        nativeCore = core;
    }

    public final DetectorResponse processCommand(final Context context, int command, byte[] data, String settingsJson) {
        // Looks Process up on every call by name and exact parameter types, passing the command
        // after CommandCode.getValue converts it.
        Object result = ReflectionUtils.invoke(nativeCore,
                ReflectionUtils.getMethod(nativeCore, "Process", new Class[]{
                        Context.class, int.class,
                        byte[].class, String.class}),
                context, CommandCode.getValue(command),
                data, settingsJson);
        // A null core result is logged with the command name and settings and returned as null, so
        // callers must handle null.
        if (result == null) {
            FaceSdk.getInstance().logger.logError("Core response is null for command: " + ApiMethodNames.nameOf(command) + ", params: " + settingsJson);
            return null;
        }

        // If reading a field fails, the response comes back holding only the fields read before
        // the failure.
        DetectorResponse response = new DetectorResponse();
        try {
            Field codeField = result.getClass().getField("code");
            Field responseField = result.getClass().getField("response");
            Field dataField = result.getClass().getField("data");

            response.code = (Integer) codeField.get(result);
            response.response = (String) responseField.get(result);
            response.data = (byte[]) dataField.get(result);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            FaceSdk.getInstance().logger.logException(e);
        }

        return response;
    }
}
