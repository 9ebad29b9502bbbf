/*
 * Adapts the generic Callback to a QNResultCallback. Each instance is fixed by its type to one of
 * six QNBleApi relay methods, and accept casts the value it receives to Boolean and forwards it,
 * with the stored callback, to that relay.
 */
package com.qn.device.out;

import com.dravanex.common.Callback;
import com.qn.device.listener.QNResultCallback;

public final class ResultDispatcher implements Callback {
    public final int type;
    public final QNResultCallback callback;

    public ResultDispatcher(int type, QNResultCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        // Types 0 to 4 each pick a specific relay, and any other type, negative included, goes to
        // relayFi. A value that is not a Boolean throws ClassCastException at the cast.
        switch (this.type) {
            case 0:
                QNBleApi.relayFro(this.callback, (Boolean) value);
                return;
            case 1:
                QNBleApi.relayOd(this.callback, (Boolean) value);
                return;
            case 2:
                QNBleApi.relayWen(this.callback, (Boolean) value);
                return;
            case 3:
                QNBleApi.relayYrt(this.callback, (Boolean) value);
                return;
            case 4:
                QNBleApi.relayNit(this.callback, (Boolean) value);
                return;
            default:
                QNBleApi.relayFi(this.callback, (Boolean) value);
                return;
        }
    }
}
