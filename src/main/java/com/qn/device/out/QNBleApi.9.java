package com.qn.device.out;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.SdkUtils;
import app.scale.ScaleUtils;
import app.weight.JsonStringBuilder;
import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.heightscale.model.HeightScaleWiFIInfo;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.model.BleUser;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNResultCallback;
import device.receiver.DeviceReceiver;
import hmac.parse.FileDataCache;
import hmac.parse.PrefsHolder;
import java.lang.ref.WeakReference;

public class QNBleApi implements QNUnit {

    private DeviceManager deviceManager;

    private QNBleDevice connectedDevice;
    private QNUser user;
    private DeviceReceiver configHelper;

    private KitchenEventReceiver bleEventReceiver;
    private OtaEventReceiver otaEventReceiver;
    private ScaleDataReceiver scaleReceiver;
    private QNBleDeviceDiscoveryListener discoveryListener;

    /**
     * Static, so the last status is shared by every instance and reported by
     * stopBleDeviceDiscovery.
     */
    static CheckStatus currentStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private String appId = "";
    private String tag = "";
    static boolean initialized;


    private final Context context;
    private final PrefsHolder prefs;

    private final ContextHandler handler;

    /**
     * Holds the context weakly so a pending message does not keep it alive.
     */
    public static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
        }
    }
    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        // Without BLE support the call does nothing at all; even a null listener leaves an
        // existing receiver registered.
        if (!BleUtils.isSupportBLE(context)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setKitchenDataListener--手机设备不支持蓝牙BLE"));
            return;
        }
        // Passing null unregisters the current kitchen receiver.
        if (listener == null){
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setKitchenDataListener--listener==null"));

            if (bleEventReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(bleEventReceiver);
                bleEventReceiver = null;
            }
            return;
        }

        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setKitchenDataListener--设置蓝牙数据监听"));

        bleEventReceiver = new KitchenEventReceiver(listener);
        // Besides food-scale data, the receiver also gets connection-state and error broadcasts.
        IntentFilter intentFilter = new IntentFilter("com.dravanex.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(bleEventReceiver, intentFilter);
    }

    public void setNotificationInfo(@NonNull String appId,
                                     @NonNull String tag,
                                     @NonNull QNResultCallback callback) {

        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setNotificationInfo--callback==null"));

            return;
        }
        // Without initialisation, appId and tag keep their previous values.
        if (!initialized){
            StringBuilder builder = androidx.recyclerview.widget.a_2.l(currentStatus, callback, currentStatus.getCode(), "setNotificationInfo--");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(currentStatus, builder)));
            return;
        }

        this.appId = appId;
        this.tag = tag;
        // Success resets the shared status to OK, which stopBleDeviceDiscovery later reports.
        currentStatus = CheckStatus.OK;
        callback.onResult(currentStatus.getCode(),currentStatus.getMsg());
    }
    /**
     * Follows the same null-unregisters rule as setKitchenDataListener.
     */
    public void setQNBleOTAListener(QNBleOTAListener listener) {
        if (!BleUtils.isSupportBLE(context)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setQNBleOTAListener--手机设备不支持蓝牙BLE"));
            return;
        }
        if (listener == null){
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setQNBleOTAListener--listener==null"));

            if (otaEventReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(otaEventReceiver);
                otaEventReceiver = null;
            }
            return;
        }
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setQNBleOTAListener--设置蓝牙数据监听"));
        otaEventReceiver = new OtaEventReceiver(listener);
        // The five OTA actions plus the shared BLE error broadcast are routed to the OTA listener.
        IntentFilter intentFilter = new IntentFilter("action_ota_start");
        intentFilter.addAction("action_ota_upgrading");
        intentFilter.addAction("action_ota_completed");
        intentFilter.addAction("action_ota_failed");
        intentFilter.addAction("action_ota_progress");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(otaEventReceiver, intentFilter);


    }
    public void startBleDeviceDiscovery(@NonNull QNResultCallback callback) {
        if (callback == null){
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery--callback为null"));

            return;
        }

        if (!initialized){
            currentStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery还未初始化就调用了此方法"));
            callback.onResult(currentStatus.getCode(),currentStatus.getMsg());
            return;
        }
        // Both a discovery listener and configHelper are required, because stopping the scan later
        // relies on configHelper.
        if (discoveryListener == null || configHelper == null) {
            currentStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(currentStatus.getCode(),currentStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery--但是没有设置扫描监听"));
            return;
        }
        if (!checkBle(callback)){
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描"));
            return;
        }
        // Defaults to checking GPS when no config is set.
        boolean isNotCheckGps = false;
        QNConfig config = QNConfigManager.getInstance().getQNConfig();
        if (config != null) {
            isNotCheckGps = config.isNotCheckGPS();
            // Advertising starts before the scan, and only when the config enables it.
            if (config.isEnhanceBleBroadcast()) {
                advertiseBroadcast(config);
            }
        }

        // In Android 12 mode the GPS check is always skipped, whatever the config says.
        if (BleUtils.isRunOnAndroid12Mode(context)) {
            isNotCheckGps = true;
        }
        BleScanService.startScan(context, "qn-sdk-scan", isNotCheckGps);
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery--开始蓝牙扫描"));
        currentStatus = CheckStatus.OK;
        callback.onResult(currentStatus.getCode(),currentStatus.getMsg());
    }

    public void startPairHeightScaleWifi(@NonNull QNWiFiConfig wifiConfig,
                                         @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi--callback==null"));

            return;
        }
        if (!initialized){
            currentStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(currentStatus.getCode(),currentStatus.getMsg());

            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }

        // 160: height and weight scale
        if (connectedDevice.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            StringBuilder builder = androidx.recyclerview.widget.a_2.l(status, callback, status.getCode(), "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机：");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(status, builder)));
            return;
        }

        // The type check comes first, so a non-160 device reports ERROR_DEVICE_TYPE even if it
        // also lacks Wi-Fi.
        if (!connectedDevice.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            StringBuilder builder = androidx.recyclerview.widget.a_2.l(status, callback, status.getCode(), "startPairHeightScaleWifi--设备不支持wifi功能：");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(status, builder)));
            return;
        }

        if (wifiConfig == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-wifi wifiConfig为null"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }

        // SSID, server URL, FOTA URL and encryption key must be non-empty. The password is never
        // checked and may be empty.
        if (TextUtils.isEmpty(wifiConfig.getSsid())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-wifi 配置名称为空"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }
        if (TextUtils.isEmpty(wifiConfig.getServeUrl())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-dataUrl 为空"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }
        if (TextUtils.isEmpty(wifiConfig.getFotaUrl())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-otaUrl 为空"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }
        if (TextUtils.isEmpty(wifiConfig.getEncryptionKey())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-encryption 为空"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }

        HeightScaleWiFIInfo wiFIInfo = new HeightScaleWiFIInfo();
        wiFIInfo.setWifiName(wifiConfig.getSsid());
        wiFIInfo.setWifiPassword(wifiConfig.getPwd());
        wiFIInfo.setServerUrl(wifiConfig.getServeUrl());
        wiFIInfo.setFotaUrl(wifiConfig.getFotaUrl());
        wiFIInfo.setEncryptionKey(wifiConfig.getEncryptionKey());

        // On success the outcome is delivered through the ResultDispatcher, not by this method.
        HeightScaleBleService.startPairHeightScaleWifi(context, wiFIInfo, new ResultDispatcher(3, callback));
    }

    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","进入stopBleDeviceDiscovery"));
        // Advertising started by startBleDeviceDiscovery under the same config flag is stopped
        // first, even when the scan stop below is skipped.
        QNConfig qnConfig = QNConfigManager.getInstance().getQNConfig();
        if (qnConfig != null && qnConfig.isEnhanceBleBroadcast()) {
            stopAdvertising();
        }
        // For device types 124, 121, 120 and 123, only the listener is told to stop; the scan
        // service is not stopped. The callback receives whatever currentStatus was last set, not a
        // fresh OK.
        if (connectedDevice != null && discoveryListener!=null){
            // broadcast scales are not scanned by the scan service
            if (connectedDevice.getDeviceType() == 124 ||
                    connectedDevice.getDeviceType() == 121 ||
                    connectedDevice.getDeviceType() == 120 ||
                    connectedDevice.getDeviceType() == 123) {
                discoveryListener.onStopScan();
                if (callback != null) {
                    callback.onResult(currentStatus.getCode(),currentStatus.getMsg());
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","是广播秤 return"));
                return;
            }
        }
        if (configHelper != null){
            BleScanService.stopScan(configHelper.context, "qn-sdk-scan");
            Handler handler = configHelper.scanHandler;
            // Drops the pending automatic stop so it cannot fire after this manual stop.
            handler.removeCallbacks(configHelper.stopScanTask);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","stopBleDeviceDiscovery--停止蓝牙扫描"));
        }

        // The callback is optional here, unlike the other entry points.
        if (callback == null){
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","stopBleDeviceDiscovery--callback==null"));
            return;
        }
        callback.onResult(currentStatus.getCode(),currentStatus.getMsg());

    }
    public void switchHeightScaleUser(@NonNull QNUser user, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--callback==null"));

            return;
        }
        if (!initialized){
            currentStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(currentStatus.getCode(),currentStatus.getMsg());

            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--还未初始化就调用了此方法"));
            return;
        }
        // Each validation failure also overwrites the shared static currentStatus.
        if (user == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--user==null"));
            currentStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(currentStatus.getCode(),currentStatus.getMsg());
            return;
        }
        if ( user.getBirthDay() == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--BirthDay==null"));
            currentStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(currentStatus.getCode(),currentStatus.getMsg());
            return;
        }
        if (TextUtils.isEmpty(user.getGender())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--Gender is empty"));
            currentStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(currentStatus.getCode(),currentStatus.getMsg());
            return;
        }

        // The user is stored and passed to the scale receiver and device manager before being sent
        // to the service, so later data is tied to this user.
        this.user = user;
        if (scaleReceiver != null) {
            scaleReceiver.setUser(this.user);
        }
        if (deviceManager != null) {
            deviceManager.setUser(this.user);
        }


        // false is passed where switchUserScaleUser passes the device's user-scale flag.
        BleUser bleUser = user.buildBleUser(user, false);
        HeightScaleBleService.switchHeightScaleUser(context, bleUser);
        currentStatus = CheckStatus.OK;
        callback.onResult(currentStatus.getCode(),currentStatus.getMsg());
    }

    /**
     * Switches the user on a user-management scale. It needs a connected device, otherwise it
     * reports ERROR_DEVICE_TYPE.
     */
    public void switchUserScaleUser(QNUser qnUser, QNResultCallback callback) {
        if (connectedDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }
        // Order matters: each later step overrides the earlier ones. For example, a matched value
        // of 10 becomes the device's calculation type, a valid selfhood replaces that, and a
        // device calculation type of 1 forces 1 regardless of either.
        BleUser bleUser = qnUser.buildBleUser(qnUser, connectedDevice.isUserScale());

        // match the algorithm to the user's shape and goal
        int useAlgorithm = JsonStringBuilder.matchAlgorithm(qnUser.getUserShape(),qnUser.getUserGoal());

        // A shape and goal pair with no match aborts the switch. currentStatus keeps the
        // shape/goal error, while the callback here is also given ERROR_DEVICE_TYPE.
        if (useAlgorithm == -1) {
            currentStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            StringBuilder builder = androidx.recyclerview.widget.a_2.l(currentStatus, callback, currentStatus.getCode(), "connectUserScaleDevice--匹配算法失败:");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(currentStatus, builder)));
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }

        // 0 and 10 defer to the connected device's own weight calculation type.
        if (useAlgorithm == 0 || useAlgorithm == 10) {
            useAlgorithm = connectedDevice.getWeightCalculateType();
        }
        if (qnUser.isSelfhoodValid()) {
            useAlgorithm = qnUser.getSelfhood();
        }

        if (connectedDevice.getWeightCalculateType() == 1) {
            useAlgorithm = 1;
        }


        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","切换到用户 " + qnUser));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","fmf: " + FileDataCache.followMethodFlag));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchUserScaleUser--秤类型:" + connectedDevice.getDeviceType()));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchUserScaleUser--DecoderDeviceType:" + connectedDevice.getDecoderDeviceType()));

        // Conversion takes the athlete type into account. An eight-electrode device then overrides
        // the converted value with 7, so that check must stay after this line.
        bleUser.setAlgorithm(JsonStringBuilder.convertAlgorithm(bleUser.getAthleteType(), useAlgorithm));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchUserScaleUser--使用算法:" + useAlgorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm()));
        if (connectedDevice.isSupportEightElectrodes()) {
            bleUser.setAlgorithm(7);
        }
        // Slim scales keep the user in the static ScaleUtils.bleUser and hand the callback to
        // registerUser, so this method reports nothing itself on that path.
        if (connectedDevice.isBrivoLio()){
            ScaleUtils.bleUser = bleUser;
            ScaleUtils.registerUser(bleUser,callback);
            return;

        } else if (ScaleVAManagerService.getInstance(context).switchUser(bleUser)) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }

        // Reached only when the VA manager refuses the switch.
        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(),status.getMsg());
    }

}
