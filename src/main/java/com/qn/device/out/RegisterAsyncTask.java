/*
 * Registers a device MAC for a user with a server in the background and reports the outcome
 * through a QNResultCallback. runInBackground unpacks userId, mac and scheme from the task
 * parameters, builds and sends a request, and maps the JSON "code" of the reply to OK or
 * ERROR_REGISTER_DEVICE. A success also appends the MAC to the caller-supplied list. After the
 * background step, onPostExecuteWork drops the callback reference.
 */
package com.qn.device.out;

import android.text.TextUtils;

import com.dravanex.qnble.utils.QNBleLogger;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;
import app.auth.SdkUtils;
import hmac.parse.BleAsyncTask;
import app.weight.CoroutineUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

class RegisterAsyncTask extends BleAsyncTask {

    /**
     * Cleared in clearCallback, so it is only usable during the background step.
     */
    private QNResultCallback callback;

    /**
     * Owned by the caller and appended to from the background work on success.
     */
    private List<String> registeredMacs;

    public RegisterAsyncTask(QNBleApi defaultInstance, QNResultCallback callback, List<String> registeredMacs) {
        super(defaultInstance);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    // 转交给带具体类型的重载
    @Override
    public Object runInBackground(Object defaultInstance, Object... params) {
        // params must be Strings (execute hands them in an Object[]); any other type throws
        // ClassCastException here.
        return register((QNBleApi) defaultInstance, Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * Parameters are positional: userId, mac, scheme. Fewer than three throws
     * ArrayIndexOutOfBoundsException, because the indexing comes before the try block. An empty
     * value is logged and the method returns without calling the callback, so the caller gets no
     * result. It always returns null.
     */
    public Void register(QNBleApi defaultInstance, String... params) {
        String userId = params[0];
        String mac = params[1];
        String scheme = params[2];

        if (TextUtils.isEmpty(userId)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("RegisterAsyncTask"
                    , "doInBackground" + "中数据异常:" + userId));
            return null;
        }

        if (TextUtils.isEmpty(mac)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("RegisterAsyncTask"
                    , "doInBackground" + "中数据异常:" + mac));
            return null;
        }

        if (TextUtils.isEmpty(scheme)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("RegisterAsyncTask"
                    , "doInBackground" + "中数据异常:" + scheme));
            return null;
        }

        // Failures while building or sending the request, parsing the JSON, or reading a missing
        // "code" field all end in the catch and are reported as ERROR_REGISTER_DEVICE.
        try {
            String res = YLPacker.b(CoroutineUtils.buildRegisterRequest(userId, mac, scheme));
            if (!TextUtils.isEmpty(res)) {
                JSONObject jsonObject = new JSONObject(res);
                String code = jsonObject.getString("code");

                // Codes other than 50000 and 20000 are reported as a register error.
                if (code.equalsIgnoreCase("50000")) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("RegisterAsyncTask", "注册设备服务器缺少参数"));
                    callback.onResult(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), CheckStatus.ERROR_REGISTER_DEVICE.getMsg());
                    return null;
                }
                // Only this code records the MAC. For example, a reply of {"code":"20000"} adds
                // mac to registeredMacs and then reports OK.
                if (code.equalsIgnoreCase("20000")) {
                    registeredMacs.add(mac);
                    // 校验通过
                    callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                    return null;
                }
                callback.onResult(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), CheckStatus.ERROR_REGISTER_DEVICE.getMsg());
            } else {
                QNBleLogger.e(SdkUtils.prependSdkTag("RegisterAsyncTask", "注册设备服务器数据返回数据为空"));
                callback.onResult(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), CheckStatus.ERROR_REGISTER_DEVICE.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNBleLogger.e(SdkUtils.prependSdkTag("RegisterAsyncTask", "注册设备服务器请求错误：" + e.getMessage()));
            callback.onResult(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), CheckStatus.ERROR_REGISTER_DEVICE.getMsg());
            return null;
        }
        return null;
    }

    @Override
    public void onPreExecuteWork(Object defaultInstance) {
        onPreExecute3((QNBleApi) defaultInstance);
    }

    /**
     * Empty hook that runs before the background step; nothing is prepared.
     */
    public void onPreExecute3(QNBleApi defaultInstance) {

    }

    @Override
    public void onPostExecuteWork(Object defaultInstance, Object result) {
        clearCallback((QNBleApi) defaultInstance, (Void) result);
    }

    /**
     * The result is ignored. Nulling the field means the finished task no longer holds the
     * callback.
     */
    public void clearCallback(QNBleApi defaultInstance, Void result) {
        callback = null;
    }
}
