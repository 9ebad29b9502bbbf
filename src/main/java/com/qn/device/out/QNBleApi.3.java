package com.qn.device.out;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNResultCallback;
import connection.ConnectionReceiver;
import convert.ScaleConvert;
import java.util.Calendar;
import logging.LogText;
import state.SdkState;
import unnamed.ActionHandler;

/**
 * 设备连接/断开进行交互的蓝牙API接口
 */
public class QNBleApi implements QNUnit{

    /**
     *   进入一这个方法调用要求:
     *   1>SDK已经初始化
     *   2>ble已经打开
     *   3>EventReceiver已经传入
     */
    public void connectDevice(@NonNull QNBleDevice qnBleDevice, QNUser qnUser, @NonNull QNResultCallback callback) {

        // The @NonNull annotation is not enforced at runtime. A null callback gets only a log
        // line, because there is nowhere to report the error.
        if (callback == null) {
            QNBleLogger.i(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--callback==null"));
            return;
        }
        /**判断SDK是否已经初始化*/
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice还未初始化就调用了此方法"));
            int code = lastStatus.getCode();
            StringBuilder builder = androidx.recyclerview.widget.a_2.l(lastStatus, callback, code, "connectDevice--");
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(lastStatus, builder)));
            return;
        }

        if (qnBleDevice == null || TextUtils.isEmpty(qnBleDevice.getMac())) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--device==null"));
            callback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(),lastStatus.getMsg());
            return;
        }


        // With no user given, a default is built: height 170, male, born exactly 30 years before
        // today.
        if (qnUser == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--qnUser==null,构建默认user"));
            QNUser user = new QNUser();
            Calendar calendar_1 = Calendar.getInstance();
            calendar_1.add(Calendar.YEAR,-30);
            qnUser = user.buildUser("123456789",170,"male",calendar_1.getTime()
                    ,0,UserShape.SHAPE_NONE,UserGoal.GOAL_NONE,0.0D,0,0,null);
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0","构建用户:"+qnUser));
        }

        if (mDataEventReceiver == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--mDataEventReceiver==null"));
            callback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(),lastStatus.getMsg());
            return;
        }

        if (mScaleEventReceiver == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--mScaleEventReceiver==null"));
            callback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(),lastStatus.getMsg());
            return;
        }

        if(!checkBle(callback)){
            return;
        }

        // A null result is reported as a gender error.
        BleUser qnUserTrans = qnUser.toBleUser(qnUser, qnBleDevice.isUserScale());
        if (qnUserTrans == null) {
            QNBleLogger.e(LogText.join("QNUser","connectDevice--qnUser中的性别设置异常"));
            callback.onResult((lastStatus = CheckStatus.ERROR_USER_GENDER).getCode(),lastStatus.getMsg());
            return;
        }

        // The device and user are stored only after the listener, BLE and gender checks pass.
        mQNBleDevice = qnBleDevice;
        mQNUser = qnUser;

        if (connectionReceiver != null) {
            connectionReceiver.addDevice(qnBleDevice);
        }
        if (mDataEventReceiver != null) {
            mDataEventReceiver.addDevice(qnBleDevice);
            mDataEventReceiver.setUser(qnUser);
        }

        if (mScaleEventReceiver != null) {
            mScaleEventReceiver.addDevice(qnBleDevice);
            mScaleEventReceiver.setUser(qnUser);
        }


        QNConfig qnConfig = QNConfigManager.getInstance().getQNConfig();
        // A missing config falls back to unit 0 before conversion.
        int value = qnConfig == null ? 0 : qnConfig.getUnit();
        int i = ScaleConvert.toScaleUnit(value);
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(i);
        if (qnConfig != null) {
            // Height unit 0 maps to 1 and 1 maps to 2. Any other value leaves the stored height
            // unit unchanged.
            if (qnConfig.getHeightUnit() == 0) {
                bleScaleConfig.setHeightUnit(1);
            } else if (1 == qnConfig.getHeightUnit()) {
                bleScaleConfig.setHeightUnit(2);
            }
        }
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);


        BleScale bleScale = new BleScale();
        int i1;
        int algorithm = ScaleConvert.algorithmOf(qnUser.getUserShape(), qnUser.getUserGoal());
        // A result of -1 means the shape and goal combination has no algorithm. The receivers have
        // already been given the device and user, and the scale config has already been written.
        // Returning here does not undo that.
        if (algorithm == -1){
            int code = (lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode();
            StringBuilder builder = androidx.recyclerview.widget.a_2.l(lastStatus, callback, code,
                    "connectDevice--匹配算法失败:");
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                    androidx.recyclerview.widget.a_2.g(lastStatus, builder)));
            return;
        }
        // When algorithmOf returns 0 or 10, the device's default algorithm is used instead.
        if (algorithm==0 || 10 == algorithm){
            i1 = qnBleDevice.getDefaultAlgorithm();
        }else{
            i1 = algorithm;
        }
        // A valid selfhood value replaces the algorithm taken from shape and goal.
        if(qnUser.isSelfhoodValid()){
            i1 = qnUser.getSelfhood();
        }

        // This check must stay after the selfhood override. A device whose default algorithm is 1
        // always uses 1, whatever the shape, goal or selfhood.
        if (qnBleDevice.getDefaultAlgorithm() == 1){
            i1 = 1;
        }

        QNBleLogger.d(LogText.join("QNBleApi-qnsdkX-2.33.0","传入的用户信息 "+qnUser));
        QNBleLogger.d(LogText.join("QNBleApi-qnsdkX-2.33.0","fmf: "+SdkState.fmf));
        QNBleLogger.d(LogText.join("QNBleApi-qnsdkX-2.33.0", ActionHandler.concat(i1,"connectDevice--使用算法:")));

        bleScale.setAlgorithm(i1);
        bleScale.setMac(qnBleDevice.getMac());
        bleScale.setModelId(qnBleDevice.getModeId());

        QNBleLogger.d(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--秤类型:"+qnBleDevice.getDeviceType()));
        QNBleLogger.d(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--DecoderDeviceType:"+qnBleDevice.getDecoderDeviceType()));
        // The 124, 130 and 100 categories last only on paths that do not overwrite them. The type
        // 140, type 160 and default branches replace the category with the decoder device type.
        if (qnBleDevice.getDeviceType() == 120 && !qnBleDevice.getOneToOne()) {
            bleScale.setScaleCategory(qnBleDevice.isNewBroadcastScale() ? 121 : 120);
        } else {
            int category = qnBleDevice.getOneToOne() ? 124 : qnBleDevice.isSupportWifi() ? 130 : 100;
            bleScale.setScaleCategory(category);
        }
        // This is the reverse of the broadcast test. Devices of type 120 and all one-to-one
        // devices fall through to the broadcast service below.
        if (qnBleDevice.getDeviceType() != 120 && !qnBleDevice.getOneToOne()) {
            // WiFi details come only from connectionReceiver.wifiConfig, which
            // connectDeviceSetWiFi sets. Without it the scale gets no WiFi info.
            if(qnBleDevice.getDeviceType() == 140)
            {
                ConnectionReceiver receiver = connectionReceiver;
                if (receiver != null) {
                    QNWiFiConfig qnWiFiConfig = receiver.wifiConfig;
                    if (qnWiFiConfig != null) {
                        QNUserScaleConfig qnUserScaleConfig = new QNUserScaleConfig();
                        WSPWiFIInfo wspWiFIInfo = new WSPWiFIInfo();
                        wspWiFIInfo.setWifiName(qnWiFiConfig.getSsid());
                        wspWiFIInfo.setWifiPassword(qnWiFiConfig.getPwd());
                        wspWiFIInfo.setServerUrl(qnWiFiConfig.getServeUrl());
                        // The OTA URL and encryption key come from a freshly built
                        // QNUserScaleConfig, so they are whatever a new instance returns.
                        wspWiFIInfo.setFotaUrl(qnUserScaleConfig.getOtaUrl());
                        wspWiFIInfo.setEncryptionKey(qnUserScaleConfig.getEncryption());
                        bleScale.setWspWiFIInfo(wspWiFIInfo);
                    }
                }
                bleScale.setScaleCategory(qnBleDevice.getDecoderDeviceType());
                bleScale.setSupportWSPReadDeviceInfo(qnBleDevice.isSupportReadDeviceInfo());

                // This is the same object as qnUserTrans, not a copy. Changes made below also
                // apply to it.
                BleUser bleUser = qnUserTrans;
                bleUser.setAlgorithm(ScaleConvert.athleteAlgorithm(qnUserTrans.getAthleteType(), i1));
                bleUser.setNeedSyncUserInfo(true);
                bleUser.setVisitorMode(true);

                bleScale.setUseResistanceEncrypt(qnBleDevice.isSupportEncryptRes());
                configureEightElectrodes(qnBleDevice, qnUser, bleUser, bleScale, i1);

                if(qnBleDevice.isVaScale()){
                    //配置阻抗校正
                    bleScale.setSupportVisitorResistanceAdjust(true);
                    //配置是否改变体测年龄
                    bleUser.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
                    bleScale.setSupportChangeScaleBodyAge(qnBleDevice.isSupportAdjustBodyAge());
                    //配置是否支持婴儿模式
                    bleScale.setVaSupportBabyMeasure(qnBleDevice.isSupportBabyCarryingModel());

                    bleScale.setVaSupportBuzzer(qnBleDevice.isSupportBuzzer());
                    ScaleVAManagerService.getInstance(mContext).startConnect(mContext, bleScale, bleUser);
                    // Only the VA path keeps the scale and user in fields.
                    mScale = bleScale;
                    mBleUser = bleUser;
                    QNBleLogger.i(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--开启va蓝牙体脂秤连接服务"));
                }else if(qnBleDevice.isOldWspScale()) {

                    bleScale.setSupportIdentifyWeight(qnBleDevice.isSupportUpdateIdentifyWeight());
                    bleScale.setSupportVisitorResistanceAdjust(qnBleDevice.isSupportResistanceAdjust());
                    ScaleWspBleService.start(mContext, bleScale, bleUser);
                    QNBleLogger.i(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--开启wsp蓝牙体脂秤连接服务"));
                }else if(qnBleDevice.isNewWspScale()){
                    //支持新版wsp协议
                    bleScale.setSupportIdentifyWeight(qnBleDevice.isSupportUpdateIdentifyWeight());
                    bleScale.setSupportVisitorResistanceAdjust(qnBleDevice.isSupportResistanceAdjust());
                    ScaleNewWspService.start(mContext, bleScale, bleUser);
                    QNBleLogger.i(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--开启新版wsp蓝牙体脂秤连接服务"));
                } else {
                    // Unsupported type 140 devices return without calling the callback.
                    QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--连接不支持的设备!"));
                    return;
                }
            }
            else if (qnBleDevice.isBlockedScaleType()) {
                // Blocked scale types only log and start no service. The callback still gets OK
                // further down.
                try {
                    QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能"));

                } catch (Exception e) {
                    QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--乐福秤连接服务不存在"));
                }
            } else if (qnBleDevice.getDeviceType() == 160){
                bleScale.setScaleCategory(qnBleDevice.getDecoderDeviceType());
                HeightScaleBleService.start(this.mContext, bleScale, qnUserTrans);
                QNBleLogger.i(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--开启身高一体机连接服务"));
            }
            else {
                bleScale.setScaleCategory(qnBleDevice.getDecoderDeviceType());
                // Decoder device type 127 forces algorithm 7 on both the scale and the user.
                if(qnBleDevice.getDecoderDeviceType() == 127){
                    bleScale.setAlgorithm(7);
                    qnUserTrans.setAlgorithm(7);
                }
                ScaleBleService.start(mContext, bleScale, qnUserTrans);
                QNBleLogger.i(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--开启蓝牙体脂秤连接服务"));
            }

        } else {
            QNConfig qnConfig1 = QNConfigManager.getInstance().getQNConfig();
            boolean isNotCheckGps = false;
            if(qnConfig1 != null){
                isNotCheckGps = qnConfig1.isNotCheckGPS();
                if(qnConfig1.isEnhanceBleBroadcast()){
                    advertiseBroadcast(qnConfig1);
                }
                // advertiseBroadcast runs before the duration is reset to 0.
                qnConfig1.setDuration(0);
            }
            // In Android 12 mode the GPS check is always skipped, whatever the config says.
            if (BleUtils.isRunOnAndroid12Mode(mContext)) {
                isNotCheckGps = true;
            }
            ScaleBroadcastService.start(mContext, bleScale, qnUserTrans, isNotCheckGps);
            QNBleLogger.i(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--开启蓝牙广播秤连接服务"));
        }
        // OK means a connection service was started, not that the device is connected.
        callback.onResult((lastStatus = CheckStatus.OK).getCode(),lastStatus.getMsg());
        QNBleLogger.i(LogText.join("QNBleApi-qnsdkX-2.33.0","connectDevice--蓝牙连接服务开启成功,开始连接"));
    }

    /**
     * qnBleDevice and qnWiFiConfig are dereferenced without null checks, so callers must pass
     * non-null values.
     */
    public void connectDeviceSetWiFi(QNBleDevice qnBleDevice, QNUser qnUser, QNWiFiConfig qnWiFiConfig, QNResultCallback qnResultCallback) {

        // A type 140 device is rejected when checkServerVail() returns true.
        if(qnBleDevice.getDeviceType() == 140 && qnWiFiConfig.checkServerVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            String message = androidx.recyclerview.widget.a_2.l(status, qnResultCallback, status.getCode(),
                    "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：")
                    .append(CheckStatus.ERROR_DEVICE_TYPE.getMsg()).append("  serveUrl：").append(qnWiFiConfig.getServeUrl())
                    .toString();
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", message));
            return;
        }

        // Devices that do not support WiFi are rejected before the SSID and password are checked.
        if(!qnBleDevice.isSupportWifi()){
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            String message = androidx.recyclerview.widget.a_2.g(status,
                    androidx.recyclerview.widget.a_2.l(status, qnResultCallback, status.getCode(),
                    "connectDeviceSetWiFi--设备异常，非双模称："));
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", message));
            return;
        }

        if(qnWiFiConfig.checkPWDVail() && qnWiFiConfig.checkSSIDVail()){
            // The config must be stored before connectDevice, because the type 140 branch reads it
            // there. It stays set for later connects, and connectionReceiver must not be null
            // here.
            connectionReceiver.wifiConfig = qnWiFiConfig;
            connectDevice(qnBleDevice,qnUser,qnResultCallback);
            return;
        }

        CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
        String message = androidx.recyclerview.widget.a_2.g(status,
                androidx.recyclerview.widget.a_2.l(status, qnResultCallback, status.getCode(),
                "connectDeviceSetWiFi--参数错误："));
        QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", message));
    }

    static boolean sdkInitialized;
    /**
     * This field is static, so the last status is shared by all instances. It starts as not
     * initialized.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private ScaleEventReceiver mScaleEventReceiver;
    private DataEventReceiver mDataEventReceiver;
    private QNUser mQNUser;
    private QNBleDevice mQNBleDevice;
    private ConnectionReceiver connectionReceiver;
    private BleScale mScale;
    private BleUser mBleUser;
    private final Context mContext;
    private final ContextHandler mHandler;
}
