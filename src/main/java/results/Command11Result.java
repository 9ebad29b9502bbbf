/*
 * Adds an untyped payload, null until set, to OtaResponse's status.
 */
package results;

import ota.OtaResponse;

public class Command11Result extends OtaResponse {
    public Object payload;
}
