/*
 * Answers one pending Flutter method call with a reply built from an SDK result code and message.
 * The three map result callbacks post it to plugin.mainHandler with kinds 0, 1 and 2, and every
 * kind passes code and msg pairs to a0_2.r and sends the resulting Map through result.success.
 */
package qn.ble;

import f6.a0_2;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class ResultMapRunnable implements Runnable {
    // Each kind replies with the same code/msg map
    public final int kind;
    public final int code;
    public final String msg;
    public final MethodChannel.Result result;

    public ResultMapRunnable(MethodChannel.Result result, int code, String msg, int kind) {
        this.kind = kind;
        this.result = result;
        this.code = code;
        this.msg = msg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                int code = this.code;
                MethodChannel.Result result = this.result;
                // A null message becomes an empty string, so the Dart side never receives null;
                // code 3 with msg null, for example, replies with code 3 and an empty msg.
                Map response = a0_2.r(new e6.i("code", Integer.valueOf(code)), new e6.i("msg", this.msg == null ? "" : this.msg));
                // A Flutter Result can be answered only once, so each instance should run at most
                // once.
                result.success(response);
                break;
            case 1:
                int code2 = this.code;
                MethodChannel.Result result2 = this.result;
                Map response2 = a0_2.r(new e6.i("code", Integer.valueOf(code2)), new e6.i("msg", this.msg == null ? "" : this.msg));
                result2.success(response2);
                break;
            // Any kind other than 0 or 1 also lands here, so an unexpected kind still answers the
            // call.
            default:
                int code3 = this.code;
                MethodChannel.Result result3 = this.result;
                Map response3 = a0_2.r(new e6.i("code", Integer.valueOf(code3)), new e6.i("msg", this.msg == null ? "" : this.msg));
                result3.success(response3);
                break;
        }
    }
}
