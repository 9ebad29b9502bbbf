/*
 * An OTA response: the status from OtaResponse plus an untyped payload, initially null.
 */
package results;

import ota.OtaResponse;

public class Command10Result extends OtaResponse {
    public Object payload;
}
