package liveness;

public final class ResponseStatus {
    public boolean retryable;
    public boolean aborted;
    public boolean valid;

    /**
     * A null response leaves all flags unchanged. valid is never written here.
     */
    public final void updateStatus(DetectorResponse response) {
        if (response == null) {
            return;
        }

        final int code = ResultCodes.codeOf(response.code);

        aborted = code == 5;
        // Only codes 1 and 3 are retryable, and only code 5 counts as aborted.
        retryable = code == 1 || code == 3;
    }
}
