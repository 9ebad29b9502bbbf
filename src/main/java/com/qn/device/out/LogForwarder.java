/*
 * Adapts two library log-listener interfaces to one QNLogListener: each callback hands its message
 * and the held listener to a static relay on QNBleApi, with internal and external logs routed
 * separately.
 */
package com.qn.device.out;

import com.dravanex.qnble.utils.QNExternalLogListener;
import com.dravanex.struct.blecenter.abstraction.LibLogListener;
import com.qn.device.listener.QNLogListener;

public final class LogForwarder implements QNExternalLogListener, LibLogListener {

    public final QNLogListener logListener;

    public LogForwarder(QNLogListener qnLogListener) {
        logListener = qnLogListener;
    }

    @Override
    public void onLog(String message) {
        QNBleApi.relayLog(logListener, message);
    }

    @Override
    public void onExternalLog(String message) {
        QNBleApi.relayExternalLog(logListener, message);
    }
}
