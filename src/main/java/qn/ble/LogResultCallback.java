/*
 * A result callback that only writes the code and message to the debug log under the tag
 * QnSdkPlugin; nothing goes back to Flutter.
 */
package qn.ble;

import android.util.Log;

import com.qn.device.listener.QNResultCallback;

public final class LogResultCallback implements QNResultCallback {
    @Override // com.qn.device.listener.QNResultCallback
    public final void onResult(int code, String msg) {
        Log.d("QnSdkPlugin", "Build protocol handler: " + code + " - " + msg);
    }
}
