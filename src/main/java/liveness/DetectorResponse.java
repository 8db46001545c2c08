/*
 * Mutable holder for a result code, raw bytes and a response string; toString reports the byte
 * length, or -1 when data is null.
 */
package liveness;

public final class DetectorResponse {

    public int code;
    public byte[] data;
    public String response;

    @Override
    public final String toString() {
        return "DetectorResponse{" +
                "code=" + code +
                ", data length=" + (data != null ? data.length : -1) +
                ", response='" + response + '\'' +
                '}';
    }
}
