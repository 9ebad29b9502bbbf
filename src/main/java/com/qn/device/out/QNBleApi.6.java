package com.qn.device.out;

import android.content.Context;
import android.text.TextUtils;

import app.auth.SdkUtils;
import app.weight.AppHelper;
import app.weight.JsonStringBuilder;
import app.weight.PrivacyOfficer;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.model.WspOTAInfo;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.dravanex.scale.wsp.utils.WspUtils;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNResultCallback;
import device.receiver.BleEventReceiver;
import hmac.parse.FileDataCache;
import java.util.ArrayList;
import java.util.Date;

/**
 * Entry point for weighing-scale connections; a failed precondition check is reported through
 * sCurrentCheckStatus, which holds the last result across calls and starts as ERROR_NOT_INIT_SDK.
 */
public class QNBleApi implements
        QNUnit {

    static boolean sIsInit;
    static CheckStatus sCurrentCheckStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private QNBleDevice mConnectedDevice;
    private ScaleDataReceiver mDataEventReceiver;
    private BleEventReceiver mBleEventReceiver;
    private OtaEventReceiver mOtaEventReceiver;
    private ScaleEventReceiver mScaleEventReceiver;
    private QNUser mUser;
    private final Context mContext;
    private final ContextHandler mWorkerHandler;
    private WSPWiFIInfo mWspWiFIInfo;

    /**
     * Checks run in a fixed order and the first failure answers the callback and returns, so no
     * connection service is started. OK is reported only after a service has been started.
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig wspConfig, QNResultCallback callback) {
        // With no callback there is nowhere to report to, so this case is only logged and
        // sCurrentCheckStatus keeps its previous value.
        if (callback == null) {
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--callback==null"));
            return;
        }
        if (!sIsInit) {
            sCurrentCheckStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(sCurrentCheckStatus.getCode(), sCurrentCheckStatus.getMsg());
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--还未初始化就调用了此方法"));
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--device==null"));
            sCurrentCheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(sCurrentCheckStatus.getCode(), sCurrentCheckStatus.getMsg());
            return;
        }
        if (wspConfig == null) {
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "QNWspConfig--config==null"));
            sCurrentCheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(sCurrentCheckStatus.getCode(), sCurrentCheckStatus.getMsg());
            return;
        }
        // Only devices reporting type 140 get past this point. This branch and some later ones
        // report their status without storing it in sCurrentCheckStatus.
        if (device.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + status.getMsg()));
            return;
        }
        // Visitors skip this rule. For a non-visitor, isChange and isRegist may not both be true.
        if (!wspConfig.isVisitor() && wspConfig.isChange() && wspConfig.isRegist()) {
            //不是游客、用户强制修改，但是注册新用户,返回错误所以isChange和isRegist这两个判断只允许其中一个为true或者都为false
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (mDataEventReceiver == null) {
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--mDataEventReceiver==null"));
            sCurrentCheckStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(sCurrentCheckStatus.getCode(), sCurrentCheckStatus.getMsg());
            return;
        }
        if (mScaleEventReceiver == null) {
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--mScaleEventReceiver==null"));
            sCurrentCheckStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(sCurrentCheckStatus.getCode(), sCurrentCheckStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = wspConfig.getOtaConfig();
        // The OTA listener is required only when an OTA config is supplied.
        if (otaConfig != null && mOtaEventReceiver == null) {
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--mQNBleOTAEventReceiver==null"));
            sCurrentCheckStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(sCurrentCheckStatus.getCode(), sCurrentCheckStatus.getMsg());
            return;
        }
        // When checkBle returns false, this method returns without reporting anything further.
        if (!checkBle(callback)) {
            return;
        }

        BleUser user;
        QNUser currentUser = wspConfig.getCurUser();
        // With no current user, a placeholder with index -1, key -1 and today's birthday is built.
        // It is wrapped in a new QNUser so later steps can read currentUser either way.
        // wspConfig.getCurUser() stays null, so the index and secret checks further down are
        // skipped.
        if (currentUser == null) {
            user = new BleUser();
            user.setVisitorMode(false);
            user.setNeedSyncUserInfo(false);
            user.setUserIndex(-1);
            user.setUserKey(-1);
            user.setBirthday(new Date());
            currentUser = new QNUser();
            currentUser.applyBleUser(user);
            QNBleLogger.i(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--未设置用户信息直接进行配网"));
        } else {
            user = currentUser.createBleUser(currentUser, device.isUserScale());
        }
        // These lines run after either branch, so they override whatever createBleUser set for
        // these flags.
        user.setCloseMeasureBodyFat(!currentUser.isMeasureFat());
        user.setHideIndicator(!currentUser.isIndicateDis());
        user.setHideWeight(wspConfig.isHideWeight());
        user.setCloseHeartRate(wspConfig.isCloseHeartRate());
        user.setBleTransfer(wspConfig.isBleTransfer());

        if (device.isSupportBow()) {
            String longitude = wspConfig.getLongitude();
            String latitude = wspConfig.getLatitude();
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                QNBleLogger.i(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度"));
            } else {
                // Valid coordinates are rewritten in the caller's wspConfig and read back from
                // there further down. If either coordinate is empty, this is only logged and the
                // values pass through unchanged.
                if (WspUtils.isLatOrLong(longitude) && WspUtils.isLatOrLong(latitude)) {
                    //数据正确
                    wspConfig.setLongitude(PrivacyOfficer.formatSigned(longitude));
                    wspConfig.setLatitude(PrivacyOfficer.formatSigned(latitude));
                } else {
                    QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配"));
                    sCurrentCheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(sCurrentCheckStatus.getCode(), sCurrentCheckStatus.getMsg());
                    return;
                }
            }
        }
        // From here on the fields and receivers point at the new device and user, even if a later
        // check still returns an error.
        mConnectedDevice = device;
        mUser = currentUser;

        if (mBleEventReceiver != null) {
            mBleEventReceiver.setDevice(device);
        }
        if (mDataEventReceiver != null) {
            mDataEventReceiver.addDevice(device);
            mDataEventReceiver.setUser(currentUser);
        }
        if (mScaleEventReceiver != null) {
            mScaleEventReceiver.addDevice(device);
            mScaleEventReceiver.setUser(currentUser);
        }
        if (mOtaEventReceiver != null) {
            mOtaEventReceiver.setDevice(device);
        }
        //重要！校正秤的测量单位，使用配置文件的单位配置，而不是默认的千克
        QNConfig qnConfig = QNConfigManager.getInstance().getQNConfig();
        int qnUnit = qnConfig == null ? 0 : qnConfig.getUnit();
        int scaleUnit = JsonStringBuilder.toScaleUnit(qnUnit);
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale scale = new BleScale();

        // Precedence runs lowest to highest: the matched algorithm, or the device's own type when
        // the match is 0 or 10; then a valid user selfhood; then device type 1, which always wins.
        // For example, a match of 3 and a valid selfhood of 5 give 5, but give 1 if the device
        // type is 1. A match of -1 is rejected.
        int appAlgorithm = JsonStringBuilder.matchAlgorithm(currentUser.getUserShape(), currentUser.getUserGoal());
        int selectedSelfhood;
        if (appAlgorithm == -1) {
            sCurrentCheckStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(sCurrentCheckStatus.getCode(), sCurrentCheckStatus.getMsg());
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--匹配算法失败:" + sCurrentCheckStatus.getMsg()));
            return;
        } else if (appAlgorithm == 0 || appAlgorithm == 10) {
            selectedSelfhood = device.getWeightCalculateType();
        } else {
            selectedSelfhood = appAlgorithm;
        }

        if (currentUser.isSelfhoodValid()) {
            selectedSelfhood = currentUser.getSelfhood();
        }

        // This must stay after the selfhood override so that device type 1 cannot be replaced.
        if (device.getWeightCalculateType() == 1) {
            selectedSelfhood = 1;
        }

        QNBleLogger.d(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "selfhood:" + currentUser.getSelfhood() + " fmf: " + FileDataCache.models));
        scale.setAlgorithm(selectedSelfhood);

        scale.setMac(device.getMac());
        scale.setModelId(device.getModeId());
        scale.setSupportBow(device.isSupportBow());
        // The Bluetooth name must match exactly, including case.
        if ("QardioBase X".equals(device.getBluetoothName())) {
            scale.setQardioScale(true);
        }
        scale.setLongitude(wspConfig.getLongitude());
        scale.setLatitude(wspConfig.getLatitude());
        scale.setReadSN(wspConfig.isReadSN());
        scale.setDelayScreenOff(wspConfig.isDelayScreenOff());
        scale.setSupportWSPReadSN(device.isSupportReadSN());
        if (otaConfig != null) {
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            scale.setWspOTAInfo(otaInfo);
        }

        scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        QNBleLogger.d(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--秤类型:" + device.getDeviceType()));
        QNBleLogger.d(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--DecoderDeviceType:" + device.getDecoderDeviceType()));
        scale.setScaleCategory(device.getDecoderDeviceType());
        // This needs the final selfhood, so it must follow the selection above.
        // configureEightElectrodes receives the same value.
        user.setAlgorithm(JsonStringBuilder.toWspAlgorithm(user.getAthleteType(), selectedSelfhood));
        QNBleLogger.d(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--使用算法:" + selectedSelfhood + ", 转化后的wsp算法：" + user.getAlgorithm()));
        configureEightElectrodes(device, currentUser, user, scale, selectedSelfhood);

        // An empty list leaves the delete list already stored in WspUserDeleteConfig unchanged.
        if (!wspConfig.getDeleteUsers().isEmpty()) {
            ArrayList<VisitUser> deleteUsers = new ArrayList<>();
            for (Integer index : wspConfig.getDeleteUsers()) {
                VisitUser user1 = new VisitUser();
                user1.setUserIndex(index);
                deleteUsers.add(user1);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }
        // These checks apply only when the caller supplied a user, never to the placeholder.
        if (wspConfig.getCurUser() != null) {
            if (wspConfig.isVisitor()) {
                //游客模式
                user.setVisitorMode(true);
                user.setNeedSyncUserInfo(true);
            } else {
                //注册新用户模式
                if (wspConfig.isRegist()) {
                    // 设置useindex 为注册用户模式
                    user.setUserIndex(-1);
                    // Valid secrets run from 1 to 9999 inclusive.
                    if (wspConfig.getCurUser().getSecret() < 1 || wspConfig.getCurUser().getSecret() > 9999) {
                        //密钥过小或者过大，都不符合规则
                        QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--传入的用户secret错误：" + wspConfig.getCurUser().getSecret()));
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                        callback.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                } else {
                    // This reads the visitor flag that createBleUser put on the BleUser. For a
                    // non-visitor the index must be from 1 to 8 inclusive.
                    if (!user.isVisitorMode()) {
                        //非游客模式下,index必须符合规则
                        if (wspConfig.getCurUser().getIndex() < 1
                                || wspConfig.getCurUser().getIndex() > 8) {
                            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--QNWspConfig中传入的用户index错误：" + wspConfig.getCurUser().getIndex()));
                            CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                            callback.onResult(status.getCode(), status.getMsg());
                            return;
                        }
                        if (wspConfig.isChange()) {
                            user.setNeedSyncUserInfo(true);
                        }
                    }
                }
            }
        }

        if (wspConfig.getWifiConfig() != null) {
            //配网操作的时候检查配网参数
            if (TextUtils.isEmpty(wspConfig.getWifiConfig().getSsid())) {
                QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-wifi 配置名称为null"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // A serveUrl is required. When it is empty, dataUrl is copied into the caller's Wi-Fi
            // config.
            if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(wspConfig.getDataUrl())) {
                QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-dataUrl和ServeUrl 均为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            } else if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl())
                    && !TextUtils.isEmpty(wspConfig.getDataUrl())) {
                //当serveUrl长度等于0并且dataUrl有数据时，赋值给serveUrl
                QNBleLogger.i(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-将dataUrl赋值给ServeUrl"));
                wspConfig.getWifiConfig().setServeUrl(wspConfig.getDataUrl());
            }
            if (TextUtils.isEmpty(wspConfig.getOtaUrl())) {
                QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-otaUrl 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(wspConfig.getEncryption())) {
                QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-encryption 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The key must be exactly 16 chars, counted by String.length().
            if (wspConfig.getEncryption().length() != 16) {
                //检查参数的正确性后才允许下一步操作
                QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-encryption密钥长度错误，长度应该为16"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            mWspWiFIInfo = new WSPWiFIInfo();
            mWspWiFIInfo.setEncryptionKey(wspConfig.getEncryption());
            mWspWiFIInfo.setFotaUrl(wspConfig.getOtaUrl());
            mWspWiFIInfo.setServerUrl(wspConfig.getWifiConfig().getServeUrl());
            mWspWiFIInfo.setWifiPassword(wspConfig.getWifiConfig().getPwd());
            mWspWiFIInfo.setWifiName(wspConfig.getWifiConfig().getSsid());
            // 不记录WiFi密码和加密密钥
            QNBleLogger.d(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-设置的WiFi信息为：" + wspConfig.getWifiConfig().getSsid() + ", " + wspConfig.getWifiConfig().getServeUrl()));
            scale.setWspWiFIInfo(mWspWiFIInfo);
        } else {
            //不配网
            scale.setWspWiFIInfo(null);
            QNBleLogger.d(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-配网信息为空"));
        }


        // 旧wsp
        if (device.isOldWspScale()) {
            // 是否支持区分第几人去上秤
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            // 是否支持访客切除阻抗项
            scale.setSupportVisitorResistanceAdjust(device.isVisitorResistanceAdjust());
            // Old-style and new-style scales receive the same two feature flags; only the started
            // service differs.
            ScaleWspBleService.start(mContext, scale, user);
            QNBleLogger.i(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--开启wsp蓝牙体脂秤连接服务"));
        }
        // 新版wsp
        else if (device.isNewWspScale()) {
            // 是否支持区分第几人去上秤
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            // 是否支持访客切除阻抗项
            scale.setSupportVisitorResistanceAdjust(device.isVisitorResistanceAdjust());
            ScaleNewWspService.start(mContext, scale, user);
            QNBleLogger.i(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--开启新版wsp蓝牙体脂秤连接服务"));
        } else {
            QNBleLogger.e(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--连接不支持的设备!"));
            return;
        }

        // The status becomes OK only here, after one of the two services has started.
        callback.onResult((sCurrentCheckStatus = CheckStatus.OK).getCode(), sCurrentCheckStatus.getMsg());
        QNBleLogger.i(SdkUtils.join("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--蓝牙连接服务开启成功,开始连接"));
    }

	/**
	 * The unit is first mapped by toScaleUnit, so the case labels are scale-side codes, not QNUnit
	 * values. Rounding goes through formatted strings and back to double.
	 */
	public double convertWeight(double weight, int unit) {
        // 按秤端单位编码换算
        int qnUnit = JsonStringBuilder.toScaleUnit(unit);
        switch (qnUnit) {
            case 1:
            case 10:
            case 11:
                return Double.parseDouble(AppHelper.formatTwoDecimals(weight));
            case 2:
            case 8:
            case 16:
                return AppHelper.normalizeWeight(weight);
            case 4:
                // The weight is doubled, rounded to 2 places, then to 1 place, e.g. 62.37 ->
                // 124.74 -> 124.7.
                return AppHelper.roundDouble(AppHelper.roundDouble(weight * 2.0, 2), 1);
            case 12:
            case 13:
                // The weight is scaled by 0.03527 and kept to one decimal, e.g. 1000 -> 35.27 ->
                // 35.3.
                return Double.parseDouble(AppHelper.formatOneDecimal(weight * 0.03527));
            case 14:
                // The weight is divided by 1.03, e.g. 103 -> 100.00.
                return Double.parseDouble(AppHelper.formatTwoDecimals(weight / 1.03));
            default:
                double value = Double.parseDouble(AppHelper.formatTwoDecimals(weight));
                QNBleLogger.d(SdkUtils.join("QNNumberUtils", "getValueStrWithUnit--unit:" + qnUnit));
                return value;
        }
    }

    /**
     * Uses the same unit mapping as convertWeight but returns a string with a suffix. An unknown
     * code falls back to two decimals with "kg".
     */
    @Deprecated
    public String convertWeightWithTargetUnit(double weight, int unit) {
        int qnUnit = JsonStringBuilder.toScaleUnit(unit);
        String weightStr;
        switch (qnUnit) {
            case 1:
                weightStr = AppHelper.formatTwoDecimals(weight);
                weightStr += "kg";
                break;
            case 2:
                weightStr = AppHelper.normalizeWeight(weight) + "lb";
                break;
            case 4:
                weightStr = AppHelper.roundDouble(AppHelper.roundDouble(weight * 2.0, 2), 1) + "斤";
                break;
            case 8:
                weightStr = AppHelper.formatWeight(weight, true);
                break;
            case 16:
                weightStr = AppHelper.formatWeight(weight, false);
                break;
            case 10:
                weightStr = AppHelper.formatTwoDecimals(weight);
                weightStr += "g";
                break;
            case 11:
                weightStr = AppHelper.formatTwoDecimals(weight);
                weightStr += "ml";
                break;
            case 12:
                weightStr = AppHelper.formatOneDecimal(weight * 0.03527);
                weightStr += "oz";
                break;
            case 13: {
                double ounces = weight * 0.03527;
                // The value is split into whole pounds and leftover ounces, e.g. 1000 -> 35.27 oz
                // -> "2lb:3.3oz".
                weightStr = (int) (ounces / 16.0) + "lb" + ":" + AppHelper.formatOneDecimal(ounces % 16.0) + "oz";
                break;
            }
            case 14:
                weightStr = AppHelper.formatTwoDecimals(weight / 1.03);
                weightStr += "ml(milk)";
                break;
            default:
                weightStr = AppHelper.formatTwoDecimals(weight);
                weightStr += "kg";
                QNBleLogger.d(SdkUtils.join("QNNumberUtils", "getValueStrWithUnit--unit:" + qnUnit));
                break;
        }
        return weightStr;
    }
}
