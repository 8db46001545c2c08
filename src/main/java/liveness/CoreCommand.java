/*
 * Lets subclasses get their answers by running a core command with a JSON request instead of
 * making a network call. The command is fixed once in the constructor and kept final; the
 * no-argument constructor picks COMPARE_FACES. Every outcome, including a missing engine, comes
 * back as an HttpResult instead of an exception.
 */
package liveness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the clients that the native core answers in place of the face server: processCommand
 * runs one core command (CompareFaces unless given another) with a JSON request. The core's JSON
 * answer becomes an HttpResult whose error is parseError's cause as ApiException 2; no core or no
 * answer gives ApiException 1, an answer that is not JSON 3.
 */
public abstract class CoreCommand extends ErrorParser {
    private final int command;

    public CoreCommand() {
        this(ApiMethodNames.COMPARE_FACES);
    }

    public CoreCommand(int command) {
        this.command = command;
    }

    public final HttpResult processCommand(String json) {
        // EngineHolder may hand back no engine; that case and a null answer text both end in error
        // 1.
        NativeCore engine = EngineHolder.getEngine();
        DetectorResponse response = engine == null ? null : engine.processCommand(null, command, null, json);
        if (response == null || response.response == null) {
            return new HttpResult(null, new ApiException(1, "Liveness Core gave no answer to command " + command));
        }
        ApiException error;
        try {
            // causeOf is consulted only when the text parses as a JSON object.
            error = causeOf(new JSONObject(response.response));
        } catch (JSONException e) {
            error = new ApiException(3, "Core answer is not JSON: " + response.response);
        }
        // The raw answer text is kept even when parsing failed, so callers get both the text and
        // the error 3.
        return new HttpResult(response.response, error);
    }
}
