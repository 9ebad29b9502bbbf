/*
 * Delivers an authorization result carried in an Intent to the listener registered under request
 * code 11101. handleAction looks up that listener first, then branches on the result-code extra.
 * Success data is checked by checkAuthJsonDataValid and, if accepted, rewrapped as a login action
 * and passed to UIListenerManager. Cancellation calls onCancel, and any other code, including a
 * missing one, reports a UiError with code -6.
 */
package com.tencent.tauth.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.common.UIListenerManager;
import com.tencent.open.log.SLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class AuthActionHandler implements ActionHandler {

    private static final String TAG = "AuthActionHandler";

    @Override
    public void handleAction(Intent intent, Bundle bundle) {
        // 登录请求码对应的 listener
        IUiListener listener = UIListenerManager.getInstance().getListnerWithRequestCode(11101);

        // Without a listener there is nowhere to report to, so this check comes before the intent
        // check and even a null intent is only logged.
        if (listener == null) {
            SLog.e(TAG, "handleActionAuth listener is null");
            return;
        }

        if (intent == null) {
            SLog.e(TAG, "handleActionAuth intent null");
            listener.onError(new UiError(-6,
                    "无法解析回调数据：intent数据为空",
                    "无法解析回调数据：intent数据为空"));
            return;
        }

        // Integer.MIN_VALUE marks a missing extra; it matches neither RESULT_OK (-1) nor
        // RESULT_CANCELED (0), so it falls to the default branch and is reported as an error.
        int resultCode = intent.getIntExtra("key_auth_result_code", Integer.MIN_VALUE);
        SLog.i(TAG, "handleActionAuth resultCode: " + resultCode);

        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundleData = intent.getBundleExtra("key_auth_result_data");
                if (bundleData == null) {
                    SLog.e(TAG, "handleActionAuth resultOk but data is null");
                    listener.onError(new UiError(-6,
                            "无法解析回调数据：data为空",
                            "无法解析回调数据：data为空"));
                    return;
                }

                if (!checkAuthJsonDataValid(bundleData)) {
                    SLog.e(TAG, "handleActionAuth resultOk but data is invalid");
                    listener.onError(new UiError(-6,
                            "无法解析回调数据：data解析异常",
                            "无法解析回调数据：data解析异常"));
                    return;
                }

                // The new intent carries only the action key plus the copied result extras;
                // because putExtras runs second, a "key_action" entry inside bundleData would
                // replace "action_login".
                Intent rdIntent = new Intent();
                rdIntent.putExtra("key_action", "action_login");
                rdIntent.putExtras(bundleData);
                UIListenerManager.getInstance().handleDataToListener(rdIntent, listener);

                break;

            case Activity.RESULT_CANCELED:
                listener.onCancel();
                break;

            default:
                listener.onError(new UiError(-6,
                        unnamed.StringConcat.concat(resultCode, "无法解析回调数据：resultCode="),
                        unnamed.StringConcat.concat(resultCode, "无法解析回调数据：resultCode=")));
                break;
        }

    }

    /**
     * Returns true when the response JSON has a non-empty openid and access_token, or else a
     * non-empty proxy_code with a nonzero proxy_expires_in; missing keys read as "" or 0, so
     * {"proxy_code":"x"} fails both tests. A null or empty key_response string skips the block and
     * returns false.
     */
    private static boolean checkAuthJsonDataValid(Bundle bundleData) {
        try {
            String auth_response_string = bundleData.getString("key_response");
            if (!TextUtils.isEmpty(auth_response_string)) {
                JSONObject auth_response_json = new JSONObject(auth_response_string);
                String openid = auth_response_json.optString("openid");
                String access_token = auth_response_json.optString("access_token");
                String proxy_code = auth_response_json.optString("proxy_code");
                long proxy_expires_in = auth_response_json.optLong("proxy_expires_in");

                // openid 和 token 不为空，则返回用户授权成功 ACTIVITY_OK
                if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(access_token)) {
                    SLog.i(TAG, "--checkAuthJsonDataValid--openid and token not empty, setResult ACTIVITY_OK");
                    return true;
                }

                // Only zero is rejected here, so a negative proxy_expires_in still counts as
                // valid.
                if (!TextUtils.isEmpty(proxy_code) && proxy_expires_in != 0) {
                    SLog.i(TAG, "--checkAuthJsonDataValid--proxy_code and proxy_expires_in are valid");
                    return true;
                }

                // openid或token为空，则返回用户授权失败 ACTIVITY_CANCEL
                SLog.w(TAG, "--checkAuthJsonDataValid--openid or token is empty, setResult ACTIVITY_CANCEL");
                return false;

            }
        } catch (Exception e) {
            // A parse failure is logged and swallowed, and control falls through to the false
            // return below.
            SLog.e(TAG, "--checkAuthJsonDataValid--parse response failed");
            SLog.e(TAG, "--checkAuthJsonDataValid--parse response exception", e);
        }
        return false;
    }
}
