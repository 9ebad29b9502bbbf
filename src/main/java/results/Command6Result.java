/*
 * Pairs OtaResponse's status with an untyped payload that starts null.
 */
package results;

import ota.OtaResponse;

public class Command6Result extends OtaResponse {
    public Object payload;
}
