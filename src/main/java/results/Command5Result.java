/*
 * An OTA response carrying OtaResponse's status and an untyped, initially null payload.
 */
package results;

import ota.OtaResponse;

public class Command5Result extends OtaResponse {
    public Object payload;
}
