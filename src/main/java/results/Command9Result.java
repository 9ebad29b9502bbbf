/*
 * An OTA response carrying the inherited status and an untyped payload, initially null.
 */
package results;

import ota.OtaResponse;

public class Command9Result extends OtaResponse {
    public Object payload;
}
