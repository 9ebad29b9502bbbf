package errors;

/**
 * An OTA failure: its error code, the device's code or status that came with it, and a message.
 */
public class OtaError {
    public final int code;
    public final int subCode;
    public final String message;

    public OtaError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }
}
