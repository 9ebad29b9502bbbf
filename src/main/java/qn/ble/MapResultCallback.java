/*
 * Turns an SDK result callback into a Flutter method reply: onResult posts a ResultMapRunnable of
 * kind 0 to plugin.mainHandler, so result.success runs on that handler's thread instead of the
 * thread the SDK called back on.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;
import com.qn.device.listener.QNResultCallback;

import io.flutter.plugin.common.MethodChannel;

public final class MapResultCallback implements QNResultCallback {
    public final QnSdkPlugin plugin;
    public final MethodChannel.Result result;

    public MapResultCallback(QnSdkPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override // com.qn.device.listener.QNResultCallback
    public final void onResult(int code, String msg) {
        this.plugin.mainHandler.post(new ResultMapRunnable(this.result, code, msg, 0));
    }
}
