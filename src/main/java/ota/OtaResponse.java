package ota;

/**
 * A device's response to an OTA command; a non-zero status is a failure.
 */
public class OtaResponse {
    public int status;
}
