/*
 * The catch-all OTA response: inherited status plus an untyped, initially null payload.
 */
package results;

import ota.OtaResponse;

public class DefaultCommandResult extends OtaResponse {
    public Object payload;
}
