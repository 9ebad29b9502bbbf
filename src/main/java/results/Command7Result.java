/*
 * An OTA response: inherited status plus an untyped payload, initially null.
 */
package results;

import ota.OtaResponse;

public class Command7Result extends OtaResponse {
    public Object payload;
}
