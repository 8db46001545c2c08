package liveness;

public final class ResponseStatus {
    public boolean finished;
    public boolean aborted;
    public boolean closed;

    /**
     * A null response leaves all flags unchanged. closed is never written here.
     */
    public final void updateStatus(DetectorResponse response) {
        if (response == null) {
            return;
        }

        final int code = ResultCodes.codeOf(response.code);

        aborted = code == 5;
        // Only codes 1 and 3 are finished, and only code 5 counts as aborted.
        finished = code == 1 || code == 3;
    }
}
