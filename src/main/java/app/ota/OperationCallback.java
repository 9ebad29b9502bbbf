/*
 * Callback contract for an operation that ends in either an OtaError or a success value.
 */
package app.ota;

import errors.OtaError;

public interface OperationCallback {

    void onError(OtaError error);
    void onSuccess(Object o);
}
