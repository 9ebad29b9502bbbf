/*
 * Forwards token results from the gateway auth SDK to the plugin as parsed maps, each sent with
 * plugin.dispatch(map, true).
 */
package app.auth2;

import authui.ResultParser;

import com.aliyun.pnvs.phone_one_click_login.PhoneOneClickLoginPlugin;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.util.Map;

public final class TokenCallback implements TokenResultListener {
    
    public final PhoneOneClickLoginPlugin plugin;

    public TokenCallback(PhoneOneClickLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onTokenFailed(String msgStr) {
        Map onSuccess = ResultParser.parseResult(msgStr,"600011");
        plugin.dispatch(onSuccess,true);
    }

    @Override
    public void onTokenSuccess(String msgStr) {
        // The code depends on plugin state: a non-null pending result gives "600024", otherwise
        // "600000"; failures always use "600011".
        String str = plugin.getPendingResult() != null ? "600024" : "600000";
        Map onSuccess = ResultParser.parseResult(msgStr, str);
        plugin.dispatch(onSuccess,true);
    }
}
