/*
 * Reports an offline face match failure as a CoreErrorCode status, optionally with a nested
 * FaceLibraryException. getMessage returns fixed text for the listed statuses. For any other
 * status it prefers the nested error's message and otherwise falls back to the superclass message,
 * which is null because both constructors call super() without one.
 */
package face.error;

import app.face.CoreErrorCode;

public class OfflineMatchException extends Exception {
    final CoreErrorCode status;
    /**
     * Kept in its own field and read through getNestedError; it is not handed to the superclass,
     * so getCause does not return it.
     */
    private FaceLibraryException cause;

    public OfflineMatchException(CoreErrorCode status) {
        super();
        this.status = status;
    }

    public CoreErrorCode getStatus() {
        return status;
    }

    public FaceLibraryException getNestedError() {
        return this.cause;
    }

    @Override
    public String getMessage() {
        CoreErrorCode status = getStatus();
        switch (status) {
            case CONTEXT_IS_NULL:
                return "Context is null.";
            case IN_PROGRESS_ALREADY:
                return "In process already.";
            case MISSING_CORE:
                return "FaceSDK core is missing";
            case INTERNAL_CORE_ERROR:
                return "FaceSDK internal error";
            case UNAVAILABLE:
                return "Offline match mode unavailable.";
            default:
                FaceLibraryException cause = getNestedError();
                if (cause != null) {
                    return cause.getMessage();
                }
                return super.getMessage();
        }
    }

    public OfflineMatchException(CoreErrorCode status, FaceLibraryException cause) {
        this(status);
        this.cause = cause;
    }
}
