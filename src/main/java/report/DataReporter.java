package report;

import errors.OtaError;

/**
 * Builds the errors of an OTA run.
 */
public final class DataReporter {

    public static OtaError createError(int code, int subCode, String message) {
        return new OtaError(code, subCode, message);
    }
}
