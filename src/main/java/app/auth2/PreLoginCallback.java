/*
 * Turns the outcome of a gateway pre-login request into a reply on one Flutter method call, always
 * sending it through plugin.runOnMain. A failure is handed to VendorInfoTask, which replies with
 * the parsed message under code 600011 plus the vendor name, while a success replies directly with
 * code 600000.
 */
package app.auth2;

import com.aliyun.pnvs.phone_one_click_login.PhoneOneClickLoginPlugin;
import com.mobile.auth.gatewayauth.PreLoginResultListener;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class PreLoginCallback implements PreLoginResultListener {
    
    public final PhoneOneClickLoginPlugin plugin;
    
    public final MethodChannel.Result result;
    
    public PreLoginCallback(PhoneOneClickLoginPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }
    
    @Override
    public void onTokenFailed(String vendorName, String message) {
        VendorInfoTask task = new VendorInfoTask(message,vendorName,result);
        plugin.runOnMain(task);
    }
    
    @Override
    public void onTokenSuccess(String response) {
        Function0<Unit> task = () -> {
            // On success the raw response string is placed under the "vendorName" key, beside the
            // fixed code "600000".
            result.success(MapsKt.mapOf(new Pair<>("code", "600000"), new Pair<>("vendorName", response)));
            return Unit.INSTANCE;
        };
        plugin.runOnMain(task);
    }
}
