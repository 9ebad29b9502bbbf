/*
 * Carries an adapter or discovery on/off pair to an OtaListener, choosing the callback by kind.
 */
package app.task;

import app.ota.OtaListener;

public final class AdapterStateEvent implements CallbackEvent {
    public final int kind;
    public final boolean active;
    public final boolean enabled;

    public AdapterStateEvent(boolean enabled, boolean active, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.active = active;
    }

    @Override
    public final void notifyListener(Object obj) {
        // Kind 0 goes to onAdapterStatus; every other kind, including the 1 that
        // BluetoothCallbackHub uses, goes to onDiscoveryStatus.
        switch (this.kind) {
            case 0:
                ((OtaListener) obj).onAdapterStatus(this.enabled, this.active);
                return;
            default:
                ((OtaListener) obj).onDiscoveryStatus(this.enabled, this.active);
                return;
        }
    }
}
