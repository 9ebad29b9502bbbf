/*
 * Dialog click handler for refusing an SSL error. It cancels the SslErrorHandler held in the
 * task's context field and logs a net SSLDenied event with value 2. It then replaces
 * TripleDesCipher's shared state with a new one and finishes the activity held in the task's data
 * field.
 */
package app.webui;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import app.ble.receiver.ReceiverActionTask;
import app.weight.PrivacyOfficer;

import crypto.TripleDesCipher;

public final class SslDenyClickListener implements DialogInterface.OnClickListener {

    public final ReceiverActionTask params;

    public SslDenyClickListener(ReceiverActionTask params) {
        this.params = params;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReceiverActionTask current = this.params;
        ((SslErrorHandler) current.context).cancel();
        com.alipay.sdk.m.x.d window = (com.alipay.sdk.m.x.d) current.target;
        PrivacyOfficer.logBizEvent(window.g, "net", "SSLDenied", "2");
        TripleDesCipher.state = TripleDesCipher.newState();
        ((Activity) current.data).finish();
    }
}
