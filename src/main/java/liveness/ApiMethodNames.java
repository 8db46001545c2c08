/*
 * Numeric command codes 1 through 8 for the native core, each mapped by nameOf to a display name.
 * LicenseManager passes SET_LICENSE to the core's processCommand.
 */
package liveness;

public abstract class ApiMethodNames {
    static final int INIT = 1;
    static final int START_NEW_SESSION = 2;
    static final int PROCESS = 3;
    static final int FREE = 4;
    static final int ADD_DATA_TO_PACKAGE = 5;
    static final int FINALIZE_PACKAGE = 6;
    static final int COMPARE_FACES = 7;
    static final int SET_LICENSE = 8;

    public static String nameOf(int code) {
        switch (code) {
            case INIT: return "Init";
            case START_NEW_SESSION: return "StartNewSession";
            case PROCESS: return "Process";
            case FREE: return "Free";
            case ADD_DATA_TO_PACKAGE: return "AddDataToPackage";
            case FINALIZE_PACKAGE: return "FinalizePackage";
            case COMPARE_FACES: return "CompareFaces";
            case SET_LICENSE: return "SetLicense";
            // Any code outside 1 to 8 throws NullPointerException instead of returning a name.
            default: throw new NullPointerException();
        }
    }
}
