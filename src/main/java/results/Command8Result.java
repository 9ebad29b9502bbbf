/*
 * Adds an untyped payload, null until set, to the inherited status.
 */
package results;

import ota.OtaResponse;

public class Command8Result extends OtaResponse {
    public Object payload;
}
