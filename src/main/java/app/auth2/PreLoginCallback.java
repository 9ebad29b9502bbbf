package app.auth2;

import androidx.camera.camera2.adapter.k_2;

import com.aliyun.pnvs.phone_one_click_login.PhoneOneClickLoginPlugin;
import com.mobile.auth.gatewayauth.PreLoginResultListener;

import io.flutter.plugin.common.MethodChannel;

public final class PreLoginCallback implements PreLoginResultListener {
    
    public final PhoneOneClickLoginPlugin plugin;
    
    public final MethodChannel.Result result;
    
    public PreLoginCallback(PhoneOneClickLoginPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }
    
    /**
     * Both outcomes answer result through plugin.runOnMain, not on the listener's calling thread.
     */
    @Override
    public void onTokenFailed(String vendorName, String message) {
        // VendorInfoTask takes the message first and the vendor name second, the reverse of this
        // listener's order.
        VendorInfoTask task = new VendorInfoTask(message,vendorName,result);
        plugin.runOnMain(task);
    }
    
    @Override
    public void onTokenSuccess(String response) {
        k_2 task = new k_2(5,result,response);
        plugin.runOnMain(task);
    }
}
