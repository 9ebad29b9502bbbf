/*
 * Runnable that answers a pending Flutter method call in one of four fixed ways. Kinds 0 and 1
 * hand the Result to QnSdkPlugin.notifyDisconnected or QnSdkPlugin.notifyConnecting, kind 2
 * replies false, and every other kind replies true.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;

import io.flutter.plugin.common.MethodChannel;

public final class SimpleResultRunnable implements Runnable {
    // Selects which of the result actions below is run
    public final int kind;
    public final MethodChannel.Result result;

    public SimpleResultRunnable(MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MethodChannel.Result result = this.result;
        switch (kind) {
            case 0:
                QnSdkPlugin.notifyDisconnected(result);
                return;
            case 1:
                QnSdkPlugin.notifyConnecting(result);
                return;
            case 2:
                result.success(Boolean.FALSE);
                return;
            // Any kind above 2, and any negative kind, lands here; kind 3, for example, answers
            // true.
            default:
                result.success(Boolean.TRUE);
                return;
        }
    }
}
