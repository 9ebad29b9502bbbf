// Stand-in for Aliyun's number-auth SDK (com.mobile.auth.gatewayauth, a vendor AAR that is not
// served). A sign-in service, not rebuilt: only the members the app calls. It keeps what it is
// given (SDK info, UI config, checkbox state, logger switch, listeners) and answers as a phone
// with no SIM card and no carrier gateway would: the environment check, the pre-login and the
// token request each fail with the SDK's code 600011, later, on the main thread, through the
// listener in force then. No login page is shown and no carrier is known.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    /** The SDK's answer to a check or token request on a phone with no SIM card. */
    public static final String NO_SIM_RESULT =
            "{\"code\":\"600011\",\"msg\":\"no SIM card and no carrier gateway\",\"vendorName\":\"\"}";

    /** The one helper of the process, as the SDK keeps it. */
    public static volatile PhoneNumberAuthHelper instance;

    public volatile String authSDKInfo;
    public volatile AuthUIConfig authUIConfig;
    public volatile boolean protocolChecked;
    public volatile TokenResultListener authListener;
    public volatile AuthUIControlClickListener uiClickListener;
    private final PnsReporter reporter = new PnsReporter();

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void checkEnvAvailable(int type) {
        failToken();
    }

    public void getLoginToken(Context context, int timeout) {
        failToken();
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onTokenFailed("", NO_SIM_RESULT));
    }

    public void quitLoginPage() {
    }

    public void quitPrivacyPage() {
    }

    public void hideLoginLoading() {
    }

    public boolean queryCheckBoxIsChecked() {
        return protocolChecked;
    }

    public void setProtocolChecked(boolean checked) {
        protocolChecked = checked;
    }

    public String getCurrentCarrierName() {
        return "";
    }

    private void failToken() {
        new Handler(Looper.getMainLooper()).post(() -> {
            TokenResultListener listener = authListener;
            if (listener != null) {
                listener.onTokenFailed(NO_SIM_RESULT);
            }
        });
    }
}
