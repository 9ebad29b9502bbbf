package com.qn.device.out;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.qnble.utils.QNExternalLogManager;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.qn.device.bean.FileData;
import com.qn.device.bean.HmacData;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

import logging.LogFormat;
import hmac.parse.BleAsyncTask;
import hmac.parse.FileDataCache;
import hmac.parse.FileDataParser;
import hmac.parse.HmacUtils;

public class QNBleApi  implements QNUnit {


    /**
     * This is shared by all instances. Each failing check in initSdk, decodeFileData and checkBle
     * overwrites it just before reporting it through the callback.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private final Context context;
    private final ContextHandler handler;
    private String appId;
    private final List<String> packageNames = new ArrayList<>();
    private QNResultCallback resultCallback;
    private String tag = "";
    private QNBleDevice connectedDevice;
    private BleScale activeScale;
    private BleUser activeUser;
    private QNUser user;
    /**
     * The holder keeps a Context-bearing instance in a static field. getInstance passes the
     * application context to it.
     */
    @SuppressLint("StaticFieldLeak")
    public static class InstanceHolder
    {
        private static QNBleApi instance;

        public static QNBleApi getInstance() {
            return instance;
        }

        public static void initialize(Context context){
            createInstance(context);
        }
        /**
         * Only the first call creates the instance. Later calls keep it and ignore their own
         * context.
         */
        private static void createInstance(Context context) {
            if( instance== null)
            {
                QNBleApi.InstanceHolder.instance = new QNBleApi(context);
            }

        }

    }

    public static QNBleApi getInstance(Context context) {
        // The application context is passed so the long-lived singleton does not hold an Activity.
        QNBleApi.InstanceHolder.initialize(context.getApplicationContext());
        return QNBleApi.InstanceHolder.getInstance();
    }

    public void initSdk(@NonNull String productKey, @NonNull URI fileName, @NonNull QNResultCallback resultCallback) {
        // The parameter is annotated NonNull but still checked. A null callback returns silently,
        // without changing lastStatus.
        if (resultCallback == null) {
            QNBleLogger.e(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "initSdk--callback为null"));
            return;
        }
        if (productKey == null) {
            QNBleLogger.e(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "initSdk--appId为null"));
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (fileName == null) {
            QNBleLogger.e(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "initSdk--uri为null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "initSdk--" + "手机设备不支持蓝牙BLE"));
            return;
        }
        // This must be set before the task starts, because decodeFileData compares the file's
        // appId against it.
        appId = productKey;
        try {
            String path = new File(fileName).getAbsolutePath();
            // The callback is stored before execute because doInBackground2 reads it through
            // getResultCallback. onPostExecute2 sets it back to null afterwards.
            this.resultCallback = resultCallback;
            new FileInitTask(this).execute(path);
        } catch (Exception e) {
            e.printStackTrace();
            QNBleLogger.e(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "uri异常：" + e));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // This is reached after both the try and the catch, but not after the early returns above.
        registerReceivers();

    }

    public static class FileInitTask extends BleAsyncTask {
        public FileInitTask(QNBleApi qnBleApi) {
            super(qnBleApi);
        }

        @Override
        public Object doInBackground(Object workObj, Object[] params) {
            // workObj must be a QNBleApi and params a String[], or these casts throw
            // ClassCastException.
            return doInBackground2((QNBleApi) workObj, (String[]) params);
        }

        @Override
        public void onPreExecute(Object workObj) {
            onPreExecute2((QNBleApi) workObj);
        }

        @Override
        public void onPostExecute(Object workObj, Object result) {
            onPostExecute2((QNBleApi) workObj, (Void) result);
        }

        public void onPreExecute2(QNBleApi workObj) {
        }

        public Void doInBackground2(QNBleApi workObj, String... fileName) {
            // If the path is empty or no callback is stored, this only logs, so the caller gets no
            // result from the task.
            if (TextUtils.isEmpty(fileName[0]) || getResultCallback(workObj) == null) {
                QNBleLogger.e(LogFormat.format("QNAsyncTask", "doInBackground中数据异常:" + fileName[0]));
            } else {
                workObj.decodeFileData(fileName[0], false, getResultCallback(workObj));
            }
            return null;
        }

        public void onPostExecute2(QNBleApi workObj, Void aVoid) {
            // The stored callback is dropped once the background work ends, so the finished task
            // does not keep the caller's callback.
            setResultCallback(workObj, null);
        }
    }

    private void decodeFileData(String data, boolean isLine, QNResultCallback resultCallback) {
        final String newData = YLPacker.b(data);
        FileData newFileData = FileDataParser.parseFileData(newData);
        // A file that cannot be parsed stops init here with ERROR_INIT_FILE.
        if (newFileData == null) {
            QNBleLogger.e(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "decodeFileData--解析出来的数据异常：" + newData));
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNBleLogger.d(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "decodeFileData--fileData：" + newFileData));
        if (isLine) {
            // When reloading, the cached file data is kept if its timestamp is newer than the
            // file's or its appId differs. Init still finishes and the rest of the checks are
            // skipped.
            if (FileDataCache.updateTimeStamp > newFileData.getUpdateTimeStamp()
                    || !FileDataCache.appId.equals(newFileData.getAppId())) {
                finishInit(resultCallback);
                return;
            }
        }
        // The appId is compared ignoring case, against the productKey that initSdk stored before
        // starting the task.
        if (!appId.equalsIgnoreCase(newFileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // An empty package list means no package restriction. Otherwise the app's package name is
        // looked up with contains on the raw comma-separated text.
        if (!TextUtils.isEmpty(newFileData.getPackageNameArray()) && !newFileData.getPackageNameArray().contains(context.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        FileDataCache.loadFileData(newFileData);
        // Only a non-reload decode of a file with server type 0 goes online. In that case
        // finishInit runs before refreshAuthFromServer, so the caller's callback fires before the
        // server check.
        boolean onlineInit = newFileData.getServerType() == 0 && !isLine;
        // The list is cleared first so a second decode replaces the names instead of appending.
        // For example, "a.b,c.d" becomes ["a.b", "c.d"], with no trimming of spaces.
        packageNames.clear();
        if (!TextUtils.isEmpty(newFileData.getPackageNameArray())) {
            packageNames.addAll(Arrays.asList(newFileData.getPackageNameArray().split(",")));
        }
        if (onlineInit) {
            QNBleLogger.i(LogFormat.format("decodeFileData--联网检查配置文件合法性"));
            finishInit(resultCallback);
            refreshAuthFromServer(appId);
        } else {
            finishInit(resultCallback);
            QNBleLogger.i(LogFormat.format("decodeFileData--离线检查配置文件合法性"));
        }
    }

    /**
     * 构造一个用户
     */
    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            int gender,
                            @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal,
                            double targetWeight,
                            @NonNull QNResultCallback resultCallback) {
        // The shorter overloads all come back to the full form. Missing numbers become 0, and a
        // missing shape or goal becomes SHAPE_NONE or GOAL_NONE.
        return buildUser(userId, height, clothesWeight, birthday, gender, userShape, userGoal, targetWeight, 0,
                0, resultCallback);
    }

    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            int gender,
                            @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal,
                            @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, clothesWeight, birthday, gender, userShape, userGoal, 0, 0,
                0, resultCallback);
    }

    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            int gender,
                            @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, clothesWeight, birthday, gender, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                0, 0, 0, resultCallback);
    }

    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal,
                            @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, clothesWeight, birthday, 0, userShape, userGoal,
                0, 0, 0, resultCallback);
    }

    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, clothesWeight, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                0, 0, 0, resultCallback);
    }

    /**
     * 判断当前系统的蓝牙状态。
     *
     * @return <p> QNBLEState.Unsupported:  不支持 BLE。
     * <p> QNBLEState.Unauthiorized:  无写蓝牙权限。
     * <p> QNBLEState.Unknown:  未知。
     * <p> QNBLEState.PoweredOn:  系统蓝牙模块打开。
     * <p> QNBLEState.PoweredOff:  系统蓝牙模块关闭。
     */
    @SuppressLint("MissingPermission")
    public int getCurSystemBleState() {
        QNBLEState state;
        if (!BleUtils.isSupportBLE(context)) {
            state = QNBLEState.Unsupported;
        } else if (!BleUtils.hasBlePermission(context)) {
            state = QNBLEState.Unauthiorized;
        } else {
            try {
                // If the adapter lookup or isEnabled throws, the exception is swallowed and the
                // state falls through to Unknown.
                if (BleUtils.getBluetoothAdapter(context).isEnabled()) {
                    state = QNBLEState.PoweredOn;
                    return state.ordinal();
                }
                if (!BleUtils.getBluetoothAdapter(context).isEnabled()) {
                    state = QNBLEState.PoweredOff;
                    return state.ordinal();
                }
            } catch (Exception e) {
                //ignore
            }
            state = QNBLEState.Unknown;
        }
        // The caller gets the enum ordinal, so the declaration order of the QNBLEState constants
        // is part of the result.
        return state.ordinal();
    }

    @Deprecated
    public QNBleDevice buildFlutterDevice(String mac, String deviceName) {
        return new QNBleDevice().applyModel(mac, deviceName);
    }

    public BleScale getOtaBackUpBleScale() {
        return activeScale;
    }

    public BleUser getOtaBackUpUser() {
        return activeUser;
    }

    public void restoreFactorySettingsCallback(QNResultCallback callback) {
        // A failed reset is reported as ERROR_DEVICE_TYPE, not as a separate error.
        CheckStatus status = ScaleWspBleService.reset(context) ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    public void disconnectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback resultCallback) {
        disconnectDevice(device.getMac(), resultCallback);
    }


    public QNConfig getConfig() {
        QNConfig config = QNConfigManager.getInstance().getQNConfig();
        // If no config has been set, a new default QNConfig is returned and is not stored by this
        // method.
        return config == null ? new QNConfig() : config;
    }


    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        KitchenConfigManager.getInstance().setConfig(config);
    }

    public void setFatMeasurementSwitch(boolean isOpen, boolean isIntelligentEnable, QNResultCallback callback) {
        CheckStatus callStatus = CheckStatus.ERROR_DEVICE_TYPE;
        // Both a built user and a connected device are required; otherwise the result is
        // ERROR_DEVICE_TYPE.
        if (user == null || connectedDevice == null) {
            callback.onResult(callStatus.getCode(), callStatus.getMsg());
            return;
        }
        boolean isSetSuccess = false;
        if (connectedDevice.isVaScale()) {
            isSetSuccess = ScaleVAManagerService.getInstance(context).setFatMeasurementSwitch(isOpen, isIntelligentEnable);
        } else if (connectedDevice.isOldWspScale()) {
            isSetSuccess = ScaleWspBleService.setFatMeasurementSwitch(context, isOpen, isIntelligentEnable);
        } else if (connectedDevice.isNewWspScale()) {
            // New WSP scales always report ERROR_DEVICE_TYPE here. So does any device type not
            // matched by these branches.
            isSetSuccess = false;
        } else if (connectedDevice.isNormalPregnantScale()) {
            isSetSuccess = ScaleBleService.setMeasureFatMode(context, isOpen);
        }

        callStatus = isSetSuccess ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(callStatus.getCode(), callStatus.getMsg());
    }

    public void setBabyCarryingModelSwitch(boolean isOpen, QNResultCallback callback) {
        CheckStatus callStatus = CheckStatus.ERROR_DEVICE_TYPE;
        if (user == null || connectedDevice == null) {
            callback.onResult(callStatus.getCode(), callStatus.getMsg());
            return;
        }
        boolean isSetSuccess = false;
        // Only VA scales support this switch; every other device reports ERROR_DEVICE_TYPE.
        if (connectedDevice.isVaScale()) {
            isSetSuccess = ScaleVAManagerService.getInstance(context).setBabyCarryingModelSwitch(isOpen);
        }
        callStatus = isSetSuccess ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(callStatus.getCode(), callStatus.getMsg());
    }

    public HmacData data(String data) throws JSONException {
        return HmacUtils.parseHmacData(data);
    }

    private boolean checkBle(@NonNull QNResultCallback resultCallback) {
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "checkBle--" + "不支持蓝牙BLE"));
            return false;
        }
        if (!BleUtils.isEnable(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "checkBle--" + "没有开启蓝牙"));
            return false;
        }
        // When the config has isNotCheckGPS set, the location checks are skipped. They are also
        // skipped when running in Android 12 mode.
        boolean isReleaseMode = false;
        QNConfig config = QNConfigManager.getInstance().getQNConfig();
        if (config != null) {
            isReleaseMode = config.isNotCheckGPS();
        }
        if (!BleUtils.isRunOnAndroid12Mode(context) && !isReleaseMode) {
            if (!BleUtils.hasLocationPermission(context)) {
                lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNBleLogger.e(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "checkBle--" + "没有定位权限"));
                return false;
            }
            // Location being turned off is only logged and does not fail the check.
            if (!BleUtils.isLocationOpen(context)) {
                QNBleLogger.i(LogFormat.format("QNBleApi-qnsdkX-2.33.0", "checkBle--" + "没有开启定位功能，可能导致扫描不到设备"));
            }
        }
        return true;
    }

    private static void reportBoolSupport(QNResultCallback callback, Boolean status) {
        // status is unboxed, so a null Boolean throws NullPointerException.
        CheckStatus checkStatus = status ?
                CheckStatus.OK :
                CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    private static void reportBoolSupportAlt(QNResultCallback callback, Boolean status) {
        CheckStatus checkStatus = status ?
                CheckStatus.OK :
                CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }
    public void setIgnoreAdvertise(boolean ignore) {
        BleUtils.setIgnoreAdvertise(ignore);
    }

    public void setLogListener(QNLogListener qnLogListener) {
        // Each logger gets its own wrapper around the same listener: one for the SDK's external
        // log manager and one for BleOperator.
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QnExternalLogWrapper(qnLogListener));
        BleOperator.setLibLogListener(new QnExternalLogWrapper(qnLogListener));
    }

    /**
     * This handler holds its Context only through a WeakReference, so a queued message does not
     * keep the Context alive.
     */
    public static class ContextHandler extends Handler {
        private final WeakReference<Context> reference;

        public ContextHandler(Context context) {
            this.reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();
        }
    }
}
