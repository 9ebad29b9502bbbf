package com.qn.device.out;
import android.content.Context;
import android.text.TextUtils;

import app.weight.JsonStringBuilder;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.VaCustomConfig;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.model.WspCustomConfig;
import com.dravanex.scale.model.WspOTAInfo;
import com.dravanex.scale.model.vaconfig.Buzzer;
import com.dravanex.scale.model.vaconfig.VaScaleConfig;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBuzzerMode;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNResultCallback;
import device.receiver.BleEventReceiver;
import app.auth.SdkUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import hmac.parse.FileDataCache;

/**
 * Entry point for connecting a user-management scale: connectUserScaleDevice checks its inputs in
 * order, then hands a BleScale and BleUser to one of the slim, VA, old WSP or new WSP connection
 * paths.
 */
public class QNBleApi implements QNUnit {
    private final ContextHandler handler;
    private final Context context;
    private BleEventReceiver connectionReceiver;
    private ScaleDataReceiver dataReceiver;
    private ScaleEventReceiver scaleReceiver;
    private OtaEventReceiver otaEventReceiver;
    private QNUser currentUser;
    private QNBleDevice connectedDevice;
    private BleScale activeScale;
    private BleUser activeUser;
    private WSPWiFIInfo wifiInfo;

    static boolean initialized = false;
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    /**
     * 连接对应设备
     * @param device 电子秤信息
     * @param config 配置
     * @param callback 回调
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig config, final QNResultCallback callback) {
        // Without a callback, there is nowhere to report the error, so the call is only logged.
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--callback==null"));
            return;
        }

        // lastStatus records the outcome of the latest check, and each rejection below overwrites
        // it.
        if (!initialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--还未初始化就调用了此方法"));
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--device==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "QNWspConfig--config==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 只支持用户管理秤
        if (device.getDeviceType() != 140) {
            String errmsg = "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：";
            CheckStatus error = CheckStatus.ERROR_DEVICE_TYPE;
            StringBuilder builder = androidx.recyclerview.widget.a_2.l(error, callback, error.getCode(), errmsg);
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(error, builder)));
            return;
        }

        // Outside visitor mode, isChange and isRegist may not both be true. In visitor mode, this
        // combination is allowed.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (dataReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--mDataEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (scaleReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--mScaleEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }


        QNBleOTAConfig otaConfig = config.getOtaConfig();
        // An OTA config needs an OTA event receiver to report progress to.
        if (otaConfig != null && otaEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--mQNBleOTAEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // checkBle returning false stops the connection at this point.
        if (!checkBle(callback)) {
            return;
        }

        QNUser user = config.getCurUser();
        BleUser appBleUser;
        // With no current user, a visitor BleUser is built with index and key -1 and the current
        // time as birthday, and sync is off. A QNUser is then derived from it so that the
        // receivers still get a user.
        if (user == null) {
            appBleUser = new BleUser();
            appBleUser.setVisitorMode(true);
            appBleUser.setNeedSyncUserInfo(false);
            appBleUser.setUserIndex(-1);
            appBleUser.setUserKey(-1);
            appBleUser.setBirthday(new Date());
            user = new QNUser();
            user.initFromBleUser(appBleUser);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--未设置用户信息直接进行配网"));
        } else {
            appBleUser = user.toBleUser(user, device.isUserScale());
        }

        // The device, the user and the receiver registrations are set before the algorithm,
        // secret, index and WiFi checks. A rejection below therefore leaves them in place.
        connectedDevice = device;
        currentUser = user;

        if (connectionReceiver != null) {
            connectionReceiver.addDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.addDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.addDevice(device);
            scaleReceiver.setUser(user);
        }
        if (otaEventReceiver != null) {
            otaEventReceiver.setDevice(device);
        }

        QNConfig qnConfig = QNConfigManager.getInstance().getQNConfig();
        // Without a QNConfig, unit 0 is used before it is converted to the scale unit.
        int unitType = qnConfig == null ? 0 : qnConfig.getUnit();

        // 初始化内部算法单位设置
        unitType = JsonStringBuilder.toScaleUnit(unitType);
        // This changes the shared scale config, so every later connection sees this unit.
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unitType);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();
        int bodyType = user.getUserShape();
        int goalType = user.getUserGoal();
        // The final algorithm is chosen in steps, and each later step wins. A shape/goal match of
        // -1 rejects the call. A match of 10 or 0 defers to the device's weight calculate type. A
        // valid selfhood overrides that, and a device weight calculate type of 1 forces 1 over
        // everything. For example, a match of 10 with device type 3 and no valid selfhood gives 3;
        // if the device type is 1, the result is 1 even with a valid selfhood.
        int algorithm = JsonStringBuilder.matchAlgorithm(bodyType, goalType);
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            StringBuilder builder = androidx.recyclerview.widget.a_2.l(lastStatus, callback, lastStatus.getCode(), "connectUserScaleDevice--匹配算法失败:");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(lastStatus, builder)));
            return;
        }
        if (algorithm == 10 || algorithm == 0) {
            algorithm = device.getWeightCalculateType();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        if (device.getWeightCalculateType() == 1) {
            algorithm = 1;
        }
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "传入的用户信息 " + user));


        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "fmf: " + FileDataCache.followMethodFlag));

        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());

        // 是否支持bow
        bleScale.setSupportBow(device.isSupportBow());

        // This is an exact, case-sensitive match on the Bluetooth name.
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        bleScale.setReadSN(config.isReadSN());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());

        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        // 是否支持设备信息
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());

        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--秤类型:" + device.getDeviceType()));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--DecoderDeviceType:" + device.getDecoderDeviceType()));

        bleScale.setScaleCategory(device.getDecoderDeviceType());


        // The user-management algorithm is derived from the athlete type and the final algorithm,
        // so this must run after all the overrides above.
        appBleUser.setAlgorithm(JsonStringBuilder.toUserScaleAlgorithm(appBleUser.getAthleteType(), algorithm));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + appBleUser.getAlgorithm()));

        // This runs after the final algorithm is known, because the algorithm is passed in.
        configureEightElectrodes(device, user, appBleUser, bleScale, algorithm);

        // Every slot from 1 to 8 that is missing from the registered user list is queued for
        // deletion. For example, registered indexes 2 and 5 give deletions 1, 3, 4, 6, 7 and 8. An
        // empty list queues all eight slots, and indexes outside 1 to 8 have no effect.
        if (config.getUserlist() != null) {

            ArrayList<Integer> registeredIndexes = new ArrayList<>();
            for (QNUser itUser : config.getUserlist()) {
                registeredIndexes.add(itUser.getIndex());
                QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "传入当前已注册用户坑位" + itUser.getIndex()));
            }
            // 未注册的坑位都需要删除
            ArrayList<Integer> userIndexes = new ArrayList<>();
            List<Integer> inSet = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
            for (Integer setValue : inSet) {
                if (!registeredIndexes.contains(setValue)) {
                    userIndexes.add(setValue);
                }
            }
            ArrayList<VisitUser> visitUserList = new ArrayList<>();
            for (Integer userIndex : userIndexes) {
                VisitUser user2 = new VisitUser();
                user2.setUserIndex(userIndex);
                visitUserList.add(user2);
                QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "传入当前需删除的用户坑位" + userIndex));
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }

        // This runs after the user-list block, so when delete users are given, its setDeleteUser
        // call is the later one on the same config instance. getDeleteUsers must not return null
        // here.
        if (!config.getDeleteUsers().isEmpty()) {
            ArrayList<VisitUser> deleteUsers = new ArrayList<>();
            for (Integer deleteUserIndex : config.getDeleteUsers()) {
                VisitUser user2 = new VisitUser();
                user2.setUserIndex(deleteUserIndex);
                deleteUsers.add(user2);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }

        // This only applies when the caller passed a user. The substitute visitor built above
        // keeps its index and key of -1 and does not sync.
        if (config.getCurUser() != null) {
            if (config.isVisitor()) {
                appBleUser.setVisitorMode(true);
                appBleUser.setNeedSyncUserInfo(true);
            } else if (config.isRegist()) {
                appBleUser.setUserIndex(-1);
                // A registering user needs a secret from 1 to 9999. Its index is reset to -1 so
                // the scale can assign one.
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--传入的用户secret错误：" + config.getCurUser().getSecret()));
                    CheckStatus status = CheckStatus.ERROR_USER_SECRET;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            } else if (!appBleUser.isVisitorMode()) {
                // The index must fall within the same slot range, 1 to 8, that the deletion list
                // uses.
                if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex()));
                    CheckStatus status = CheckStatus.ERROR_USER_INDEX;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }

                //老用户数据同步
                if (config.isChange()) {
                    appBleUser.setNeedSyncUserInfo(true);
                }
            }
        }

        //wifi信息
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-wifi 配置名称为null"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-dataUrl 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-otaUrl 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-encryption 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (config.getEncryption().length() != 16) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-设置的WiFi信息为：" + wifiInfo));
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-配网信息为空"));
        }
        bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());

        // The buzzer setting is only applied when the device supports it. DEFAULT leaves no
        // VaScaleConfig. CLOSE maps to DISABLE, OPEN maps to ENABLE, and any other mode maps to
        // NO_SET.
        if (device.isSupportBuzzer()) {
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-秤端支持蜂鸣器 " + config.getBuzzerMode()));
            if (config.getBuzzerMode() != QNBuzzerMode.DEFAULT) {
                VaScaleConfig vaScaleConfig = new VaScaleConfig();
                vaScaleConfig.setBuzzerSetting(config.getBuzzerMode() == QNBuzzerMode.CLOSE ? Buzzer.DISABLE : (config.getBuzzerMode() == QNBuzzerMode.OPEN ? Buzzer.ENABLE : Buzzer.NO_SET));
                appBleUser.setVaScaleConfig(vaScaleConfig);
            }
        }

        // The Asia area code gives fat grade 1, and every other code gives fat grade 2.
        if (config.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
            appBleUser.setFatGrade(2);
        } else {
            appBleUser.setFatGrade(1);
        }
        // The device kinds are tried in this order: slim, then VA, then old WSP, then new WSP.
        // Only the VA path stores activeScale and activeUser.
        if (device.isBrivoLio()) {
            connectBrivoLio(context, device, appBleUser, unitType, config.getSlimDeviceConfig());
        } else if (device.isVaScale()) {
            VaCustomConfig customConfig = new VaCustomConfig();
            customConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            customConfig.setEffectDurable(config.isLongTimeValid());
            customConfig.setBabyMeasure(config.isBabyCarryingModel());
            appBleUser.setVaCustomConfig(customConfig);
            appBleUser.setChangeScaleBodyAge(user.isAdjustBodyAge());
            bleScale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
            bleScale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
            bleScale.setVaSupportBuzzer(device.isSupportBuzzer());
            // The VA path always enables visitor resistance adjustment, while the WSP paths take
            // it from the device.
            bleScale.setSupportVisitorResistanceAdjust(true);
            ScaleVAManagerService.getInstance(context).startConnect(context, bleScale, appBleUser);
            activeScale = bleScale;
            activeUser = appBleUser;
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务"));
        } else {
            WspCustomConfig wspCustomConfig = new WspCustomConfig();
            wspCustomConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            wspCustomConfig.setEffectDurable(config.isLongTimeValid());
            appBleUser.setWspCustomConfig(wspCustomConfig);

            if (device.isOldWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isVisitorResistanceAdjust());
                bleScale.setSupportOverwriteResistance(device.isSupportOverwriteResistance());
                ScaleWspBleService.start(context, bleScale, appBleUser);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务"));
            } else if (device.isNewWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isVisitorResistanceAdjust());
                bleScale.setSupportOverwriteResistance(device.isSupportOverwriteResistance());
                ScaleNewWspService.start(context, bleScale, appBleUser);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--开启新版wsp蓝牙体脂秤连接服务"));
            } else {
                // No callback fires on this path, and lastStatus keeps its earlier value.
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--连接不支持的设备!"));
                return;
            }
        }

        // OK means a connection service was started. The scale connection itself happens after
        // this.
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接"));
    }

}
