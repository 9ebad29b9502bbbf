/*
 * Carries an OtaError to a listener, choosing between two listener interfaces by kind.
 */
package app.task;

import app.ota.OtaListener;
import app.ota.OtaListener2;
import errors.OtaError;

public final class ErrorEvent implements CallbackEvent {
    public final int kind;
    public final OtaError error;

    public ErrorEvent(OtaError otaError, int kind) {
        this.kind = kind;
        this.error = otaError;
    }

    @Override
    public final void notifyListener(Object obj) {
        // The cast depends on kind, so a listener must implement the interface that its event's
        // kind expects or a ClassCastException is thrown.
        switch (this.kind) {
            case 0:
                ((OtaListener) obj).onError(this.error);
                return;
            default:
                ((OtaListener2) obj).onError(this.error);
                return;
        }
    }
}
