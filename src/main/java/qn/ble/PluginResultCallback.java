/*
 * Forwards an SDK result to Flutter by posting to plugin.mainHandler a task built from the plugin,
 * the result code, the pending method reply and the message; that task answers the reply, not this
 * callback.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;
import com.qn.device.listener.QNResultCallback;

import io.flutter.plugin.common.MethodChannel;

public final class PluginResultCallback implements QNResultCallback {
    public final QnSdkPlugin plugin;
    public final MethodChannel.Result result;

    public PluginResultCallback(QnSdkPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public final void onResult(int code, String msg) {
        QnSdkPlugin plugin = this.plugin;
        plugin.mainHandler.post(new androidx.camera.camera2.impl.g(plugin, code, this.result, msg));
    }
}
