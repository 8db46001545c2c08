/*
 * Checked exception carrying a message and an optional integer code; the message-only constructor
 * leaves the code at its default of zero.
 */
package face.error;

public class CodedFaceException extends Exception {
    private int code;
    public CodedFaceException(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }

    public CodedFaceException(int code, String message) {
        super(message);
        this.code = code;
    }
}
