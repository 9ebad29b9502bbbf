package com.qn.device.out;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.weight.JsonStringBuilder;
import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.heightscale.model.HeightScaleWiFIInfo;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.tape.ble.TapeBleService;
import com.dravanex.tape.model.TapeUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNResultCallback;
import app.auth.SdkUtils;
import device.receiver.BleEventReceiver;
import device.receiver.RulerReceiver;
import java.util.Date;

import hmac.parse.FileDataCache;

/**
 * Public entry point for connecting devices. lastStatus and initialized are static, so every
 * instance shares them and the status left by the latest call.
 */
public class QNBleApi implements QNUnit {

    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    static boolean initialized = false;

    private QNBleDevice connectedDevice;
    private QNBleRulerDevice rulerDevice;
    private ScaleDataReceiver dataEventReceiver;
    private ScaleEventReceiver scaleEventReceiver;
    private RulerReceiver rulerReceiver;
    private QNUser user;
    private final Context context;
    private final ContextHandler handler;
    private BleEventReceiver connectionReceiver;

    /**
     * Checks run in a fixed order and stop at the first failure. A null callback is only logged
     * because there is nothing to report to. Every other failure goes back through the callback.
     */
    public void connectHeightScaleDevice(@NonNull QNBleDevice device, @NonNull QNHeightDeviceConfig config, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--callback==null"));
        } else if (!initialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--还未初始化就调用了此方法"));
        } else if (config == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--config==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (device == null || device.getDeviceType() != 160) {
            // Only the height-and-weight scale (device type 160) is accepted here
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(status,
                    androidx.recyclerview.widget.a_2.l(status, callback, status.getCode(),
                    "connectHeightScaleDevice--设备异常，该方法只支持身高体重一体机："))));
        } else if (this.dataEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--mDataEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (this.scaleEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--mScaleEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (checkBle(callback)) {
            BleUser bleUser;
            QNUser user = config.getUser();
            // No user given: the visitor user gets index and key -1, today's birthday and no info
            // sync. It is wrapped in a new QNUser, so the receivers and the algorithm lookup still
            // get a non-null user.
            if (user == null) {
                // No user given: connect in visitor mode
                bleUser = new BleUser();
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(false);
                bleUser.setUserIndex(-1);
                bleUser.setUserKey(-1);
                bleUser.setBirthday(new Date());
                user = new QNUser();
                user.setBleUser(bleUser);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--未设置用户信息"));
            } else {
                // The device's user-scale flag decides how the QNUser is converted.
                BleUser bleUserConverted = user.toBleUser(user, device.isUserScale());
                bleUser = bleUserConverted;
            }
            // Device and user are stored, and the receivers are given them, before the algorithm
            // and Wi-Fi checks. A later early return leaves them set.
            this.connectedDevice = device;
            this.user = user;
            if (this.connectionReceiver != null) {
                this.connectionReceiver.addDevice(device);
            }
            if (this.dataEventReceiver != null) {
                this.dataEventReceiver.addDevice(device);
                this.dataEventReceiver.setUser(user);
            }
            if (this.scaleEventReceiver != null) {
                this.scaleEventReceiver.addDevice(device);
                this.scaleEventReceiver.setUser(user);
            }
            BleScale bleScale = new BleScale();
            // -1 means the shape/goal pair matched no algorithm, and the connection stops there.
            int algorithm = JsonStringBuilder.computeAlgorithm(user.getUserShape(), user.getUserGoal());
            if (algorithm == -1) {
                lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                int code = lastStatus.getCode();
                StringBuilder builder = androidx.recyclerview.widget.a_2.l(lastStatus, callback, code,
                        "connectHeightScaleDevice--匹配算法失败:");
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(lastStatus, builder)));
                return;
            }
            // Default algorithms fall back to the device's own; a valid selfhood overrides;
            // devices of calculate type 1 always use algorithm 1
            if (algorithm == 0 || algorithm == 10) {
                algorithm = device.getWeightCalculateType();
            }
            if (user.isSelfhoodValid()) {
                algorithm = user.getSelfhood();
            }
            // This check comes last so it beats the selfhood override. Example: computed 0, device
            // type 3, valid selfhood 5 gives 5; with a device calculate type of 1 it gives 1.
            if (device.getWeightCalculateType() == 1) {
                algorithm = 1;
            }
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "传入的用户信息 " + user));
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "fmf: " + FileDataCache.followMethodFlag));
            bleScale.setAlgorithm(algorithm);
            bleScale.setMac(device.getMac());
            bleScale.setModelId(device.getModeId());
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());
            QNWiFiConfig wiFiConfig = config.getWiFiConfig();
            // With a Wi-Fi config, SSID, server URL, FOTA URL and encryption key must all be
            // non-empty, checked in that order. The password may be empty. A failure here returns
            // before the service starts and leaves lastStatus unchanged.
            if (wiFiConfig != null) {
                if (TextUtils.isEmpty(wiFiConfig.getSsid())) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice-wifi 配置名称为null"));
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else if (TextUtils.isEmpty(wiFiConfig.getServeUrl())) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice-dataUrl 为空"));
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else if (TextUtils.isEmpty(wiFiConfig.getFotaUrl())) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice-otaUrl 为空"));
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else if (TextUtils.isEmpty(wiFiConfig.getEncryptionKey())) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice-encryption 为空"));
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else {
                    HeightScaleWiFIInfo heightScaleWiFIInfo = new HeightScaleWiFIInfo();
                    heightScaleWiFIInfo.setEncryptionKey(wiFiConfig.getEncryptionKey());
                    heightScaleWiFIInfo.setFotaUrl(wiFiConfig.getFotaUrl());
                    heightScaleWiFIInfo.setServerUrl(wiFiConfig.getServeUrl());
                    heightScaleWiFIInfo.setWifiPassword(wiFiConfig.getPwd());
                    heightScaleWiFIInfo.setWifiName(wiFiConfig.getSsid());
                    QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectHeightScaleDevice-设置的WiFi信息为：" + heightScaleWiFIInfo));
                    bleScale.setHeightScaleWiFIInfo(heightScaleWiFIInfo);
                }
            } else {
                // Without Wi-Fi config, the WSP Wi-Fi info is cleared and no height-scale Wi-Fi
                // info is set.
                bleScale.setWspWiFIInfo(null);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectHeightScaleDevice-配网信息为空"));
            }
            // This config comes from a shared manager, so settings persist across connections. A
            // unit or language value outside the mapped ones keeps the previous setting instead of
            // resetting it.
            BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
            // Weight unit 0..3 maps to the single-bit codes 1, 2, 4 and 8.
            if (config.getWeightUnit() == 0) {
                scaleConfig.setScaleUnit(1);
            } else if (config.getWeightUnit() == 1) {
                scaleConfig.setScaleUnit(2);
            } else if (config.getWeightUnit() == 2) {
                scaleConfig.setScaleUnit(4);
            } else if (config.getWeightUnit() == 3) {
                scaleConfig.setScaleUnit(8);
            }
            // Height unit 0..1 maps to 1 and 2.
            if (config.getHeightUnit() == 0) {
                scaleConfig.setHeightUnit(1);
            } else if (config.getHeightUnit() == 1) {
                scaleConfig.setHeightUnit(2);
            }
            // Voice languages 1..3 pass through unchanged.
            if (config.getVoiceLanguage() == 1) {
                scaleConfig.setVoiceSet(1);
            } else if (config.getVoiceLanguage() == 2) {
                scaleConfig.setVoiceSet(2);
            } else if (config.getVoiceLanguage() == 3) {
                scaleConfig.setVoiceSet(3);
            }
            // Written back so the service started next reads these units and voice setting.
            ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
            if (device.getDeviceType() == 160) {
                HeightScaleBleService.start(this.context, bleScale, bleUser);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--开启身高一体机连接服务"));
                lastStatus = CheckStatus.OK;
                // OK is reported once the service is started, not once the device is connected.
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--连接不支持的设备!"));
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * Only a registered ruler listener is required. This path does not check SDK initialization or
     * Bluetooth state before starting the tape service.
     */
    public void connectRulerDevice(@NonNull QNBleRulerDevice rulerDevice, @NonNull QNResultCallback callback) {
        if (this.rulerReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectRulerDevice--BleRulerListener==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        this.rulerDevice = rulerDevice;
        // The receiver gets the same device before the service starts.
        this.rulerReceiver.rulerDevice = rulerDevice;
        TapeUser tapeUser = new TapeUser();
        tapeUser.setUserId("");
        tapeUser.setMac(rulerDevice.getMac());
        tapeUser.setInternalModel(rulerDevice.getModeId());
        tapeUser.setBluetoothName(rulerDevice.getBluetoothName());
        TapeBleService.start(this.context, tapeUser);
        // As with the height scale, OK means the service was started, not that a connection
        // exists.
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectRulerDevice--蓝牙连接服务开启成功,开始连接"));
    }
}
