package com.qn.device.out;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.core.AlgorithmUtils;
import app.auth.SdkUtils;
import app.date.DateUtil;
import app.log.LogText;
import app.scale.ScaleUtils;
import app.storage.FileStore;
import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.measure.broadcast.QNAdvertiseManager;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.BrivoLioManager;
import com.dravanex.struct.brivolio.constant.CurveWeight;
import com.dravanex.struct.brivolio.constant.WeightDayControlRule;
import com.dravanex.struct.brivolio.model.SlimWeightConfig;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNSlimAlarmOperation;
import com.qn.device.constant.QNSlimAlarmWeekDays;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import hmac.parse.FileDataCache;
import hmac.parse.PrefsHolder;
import org.json.JSONObject;
import unnamed.StringConcat;

/**
 * Entry point for user building and scale settings. Each public method reports its outcome as a
 * CheckStatus code and message through the given callback. Init state is kept in statics, so all
 * instances share it.
 */
public class QNBleApi implements QNUnit {
    private String appId;
    private final List<String> packageNames = new ArrayList<>();
    private QNUser currentUser;
    private QNBleDevice connectedDevice;
    private final Context context;
    private final PrefsHolder configStore;
    private final ContextHandler handler;
    /**
     * Static, so shared by all instances. Starts as not initialized until finishInit succeeds, and
     * failed buildUser checks also overwrite it.
     */
    static CheckStatus sdkCheckStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Set true only by finishInit and cleared by verifyAppIdAndPackage. The slim update methods
     * and buildUser refuse to work while it is false.
     */
    static boolean sdkInitialized;

    /**
     * A null callback or config is only logged and nothing is reported. Otherwise each outcome is
     * reported once through the callback; on the supported path ScaleUtils.setDeviceConfig
     * receives the callback and does the reporting.
     */
    public void updateSlimDeviceConfig(QNSlimDeviceConfig qnDeviceConfig ,final QNResultCallback qnResultCallback){
        if (qnResultCallback == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateSlimDeviceConfig--callback==null"));
        }else {
            if (qnDeviceConfig == null){
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateSlimDeviceConfig--config==null"));
            }else {
                if (!sdkInitialized) {
                    qnResultCallback.onResult((sdkCheckStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), sdkCheckStatus.getMsg());
                    QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                            "updateSlimDeviceConfig--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5"));
                    return;
                }
                if (connectedDevice.isBrivoLio()){
                    // Days and time are checked only for the set-days operation; every other
                    // operation goes straight to the device.
                    if (qnDeviceConfig.getAlarmOperation() == QNSlimAlarmOperation.QNSlimAlarmOperationSetDays) {
                        List<QNSlimAlarmWeekDays> adays  = qnDeviceConfig.getAlarmWeekDays();
                        if (adays != null && !adays.isEmpty()){
                            // Hour and minute are checked only once a non-empty day list is
                            // present.
                            if (!qnDeviceConfig.checkHourAndMinute()) {
                                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateSlimDeviceConfig-Hour or Minute wrong"));
                                CheckStatus checkstatu = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                                return;
                            }
                        }else {
                            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateSlimDeviceConfig-AlarmWeekDays null or empty"));
                            CheckStatus checkstatu = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                            qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                            return;
                        }
                    }
                    ScaleUtils.setDeviceConfig(qnDeviceConfig, qnResultCallback);
                }else {
                    CheckStatus checkstatu = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
                    QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(checkstatu,
                            androidx.recyclerview.widget.a_2.l(checkstatu, qnResultCallback, checkstatu.getCode(),
                            "updateSlimDeviceConfig--\u8bbe\u5907\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff1a"))));
                    return;
                }
            }
        }
    }

    public void updateUserCurveData(int userIndex, QNSlimUserCurveData slimUserCurveData, final QNResultCallback qnResultCallback){
        if (qnResultCallback == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateUserCurveData--callback==null"));
        } else {
            if (slimUserCurveData == null){
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateUserCurveData--curveData==null"));
            }else {
                if (!sdkInitialized) {
                    qnResultCallback.onResult((sdkCheckStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), sdkCheckStatus.getMsg());
                    QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                            "updateUserCurveData--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5"));
                    return;
                }
                if (connectedDevice.isBrivoLio()){
                    // Accepts indexes 0 through 8 inclusive.
                    if (userIndex >=0 && userIndex <=8){
                        LibResponse libresponse = BrivoLioManager.getInstance().sendRecentMeasureData(
                                slimUserCurveData.getCurveWeightArr(),null,slimUserCurveData.isTodayFlag(),userIndex,ScaleUtils.brivoLioDevice);
                        if (libresponse.isSuccess()){
                            qnResultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                        }else{
                            // A library failure is reported as ERROR_ILLEGAL_ARGUMENT, with the
                            // message extended to "<msg> <code>:<description>" from the library
                            // response.
                            qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg()+" " + libresponse.getCode() + ":"+ libresponse.getDescription());
                        }
                    }else {
                        QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateUserCurveData-userindex not in 1 to 8"));
                        CheckStatus checkstatu = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                        qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                    }
                }else {
                    CheckStatus checkstatu = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
                    QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(checkstatu,
                            androidx.recyclerview.widget.a_2.l(checkstatu, qnResultCallback, checkstatu.getCode(),
                            "updateUserCurveData--\u8bbe\u5907\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff1a"))));
                    return;
                }
            }
        }
    }

    /**
     * Does not check initialization, and the callback is always invoked. No current user, no
     * device, a device of none of the four kinds, or a failed send all report ERROR_DEVICE_TYPE.
     */
    public void updateUserScaleIdentifyWeight(double weight, final QNResultCallback callback) {
        boolean rt = false;
        if (currentUser != null) {
            if (connectedDevice != null) {
                // The kind checks run in order and only the first match is used.
                if (connectedDevice.isBrivoLio()){
                    // The user index comes from ScaleUtils.bleUser; currentUser is only tested for
                    // null.
                    LibResponse libresponse = BrivoLioManager.getInstance().identifyWeight(weight, ScaleUtils.bleUser.getUserIndex(), ScaleUtils.brivoLioDevice);
                    rt = libresponse.isSuccess();
                }else if (this.connectedDevice.isVaScale()){
                    rt = ScaleVAManagerService.getInstance(this.context).identifyWeight(weight);
                }else if (this.connectedDevice.isOldWspScale()){
                    rt = ScaleWspBleService.identifyWeight(this.context,weight);
                }else if (this.connectedDevice.isNewWspScale()){
                    rt = ScaleNewWspService.identifyWeight(this.context,weight);
                }
            }
        }
        CheckStatus checkstatu = rt ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(checkstatu.getCode(), checkstatu.getMsg());
    }

    public void updateUserSlimConfig(int userIndex,  QNSlimUserSlimConfig slimUserSlimConfig, final QNResultCallback qnResultCallback){
        if (qnResultCallback == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateUserSlimConfig--callback==null"));
        }else {
            if (slimUserSlimConfig == null){
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateUserSlimConfig--config==null"));
            }else {
                if (!sdkInitialized) {
                    qnResultCallback.onResult((sdkCheckStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), sdkCheckStatus.getMsg());
                    QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                            "updateUserSlimConfig--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5"));
                    return;
                }
                if (connectedDevice.isBrivoLio()){
                    // Accepts indexes 0 through 8 inclusive.
                    if (userIndex >=0 && userIndex <=8){
                        // The SDK enums are mapped to the library enums through their byte codes.
                        WeightDayControlRule slimdaycountrule = WeightDayControlRule.createByByte(slimUserSlimConfig.getSlimDayCountRule().getCode());
                        CurveWeight curveweightselection = CurveWeight.createByByte(slimUserSlimConfig.getCurveWeightSelection().getCode());
                        SlimWeightConfig slimscaleconfig = SlimWeightConfig.build(slimdaycountrule,
                                slimUserSlimConfig.getSlimDays(), curveweightselection,
                                slimUserSlimConfig.getTargetWeight(),slimUserSlimConfig.getInitialWeight());

                        LibResponse libresponse2 = BrivoLioManager.getInstance().setSlimWeightConfig(slimscaleconfig,userIndex,ScaleUtils.brivoLioDevice);
                        if (libresponse2.isSuccess()){
                            qnResultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                        }else {
                            qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg()+" " + libresponse2.getCode() + ":"+ libresponse2.getDescription());
                        }
                    }else {
                        QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "updateUserSlimConfig-userindex not in 1 to 8"));
                        CheckStatus checkstatu = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                        qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                    }
                }else {
                    CheckStatus checkstatu = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
                    QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(checkstatu,
                            androidx.recyclerview.widget.a_2.l(checkstatu, qnResultCallback, checkstatu.getCode(),
                            "updateUserSlimConfig--\u8bbe\u5907\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff1a"))));
                    return;
                }
            }
        }
    }

    private void stopAdvertising() {
        // the start callbacks are not needed when only stopping
        QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
            @Override
            public void onStartFailure() {}

            @Override
            public void onStartSuccess() {}
        }).stop(context);
    }

    /**
     * A null supported unboxes and throws NullPointerException.
     */
    private static void replySupportResult(QNResultCallback callback, Boolean supported) {
        CheckStatus checkstatu = supported ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
        callback.onResult(checkstatu.getCode(), checkstatu.getMsg());
    }

    /**
     * A null supported unboxes and throws NullPointerException.
     */
    private static void replyFeatureResult(QNResultCallback callback, Boolean supported) {
        CheckStatus checkstatu = supported ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
        callback.onResult(checkstatu.getCode(), checkstatu.getMsg());
    }

    public static QNBleDevice getConnectedDevice(QNBleApi api) {
        return api.connectedDevice;
    }

    /**
     * Checks run in a fixed order and the first failure wins: init, userShape, userGoal, gender,
     * userId, birthday, age, athleteType, algorithm match, clothesWeight, index, secret. Each
     * failure is reported through the callback, also stored in the static sdkCheckStatus, and
     * returns null. OK is reported only together with a built user. A null callback returns null
     * with no report.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday,
            int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight,
            int index, int secret, QNIndicateConfig indicateConfig, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "buildUser--callback==null"));
            return null;
        }
        if (!sdkInitialized) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                    "buildUser--\u8fd8\u672a\u521d\u59cb\u5316SDK\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5"));
            callback.onResult((sdkCheckStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), sdkCheckStatus.getMsg());
            return null;
        }
        if (userShape == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "buildUser--userShape==null"));
            callback.onResult((sdkCheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), sdkCheckStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "buildUser--userGoal==null"));
            callback.onResult((sdkCheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), sdkCheckStatus.getMsg());
            return null;
        }
        // Gender must be exactly "male" or "female", case-sensitive. Anything else, null included,
        // falls through to ERROR_USER_GENDER at the end.
        if (gender != null && (gender.equals("male") || gender.equals("female"))) {
            if (userId == null) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "buildUser--userId==null"));
                callback.onResult((sdkCheckStatus = CheckStatus.ERROR_USER_ID_EMPTY).getCode(), sdkCheckStatus.getMsg());
                return null;
            }
            if (birthday == null) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "buildUser--birthDay==null"));
                callback.onResult((sdkCheckStatus = CheckStatus.ERROR_USER_BIRTHDAY).getCode(), sdkCheckStatus.getMsg());
                return null;
            }
            // Rejects a birthday whose computed age is negative.
            if (DateUtil.getAge(birthday) < 0) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                        "buildUser--\u8bbe\u7f6ebirthDay\u5f02\u5e38;birthDay:" + DateUtil.format(birthday)));
                callback.onResult((sdkCheckStatus = CheckStatus.ERROR_USER_BIRTHDAY).getCode(), sdkCheckStatus.getMsg());
                return null;
            }
            // Only 0 and 1 are accepted.
            if (athleteType != 0 && athleteType != 1) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                        "buildUser--\u6a21\u5f0f\u8bbe\u7f6e\u53c2\u6570\u5f02\u5e38"));
                callback.onResult((sdkCheckStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE).getCode(), sdkCheckStatus.getMsg());
                return null;
            }
            // -1 means no algorithm fits this shape and goal
            if (AlgorithmUtils.matchAlgorithm(userShape, userGoal) == -1) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                        "buildUser--\u7b97\u6cd5\u5339\u914d\u5931\u8d25:userShape:" + userShape.getCode() + ";userGoal:"
                        + userGoal.getCode()));
                callback.onResult((sdkCheckStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), sdkCheckStatus.getMsg());
                return null;
            }
            // Zero is allowed; only a negative clothes weight is rejected.
            if (clothesWeight < 0.0) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                        androidx.recyclerview.widget.a_2.i("buildUser--clothesWeight\u5c0f\u4e8e0:", clothesWeight)));
                callback.onResult((sdkCheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), sdkCheckStatus.getMsg());
                return null;
            }
            // Zero is allowed for both index and secret; only negatives are rejected.
            if (index < 0) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", StringConcat.withInt(index, "buildUser--index:")));
                callback.onResult((sdkCheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), sdkCheckStatus.getMsg());
                return null;
            }
            if (secret < 0) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", StringConcat.withInt(secret, "buildUser--secret:")));
                callback.onResult((sdkCheckStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), sdkCheckStatus.getMsg());
                return null;
            }
            QNUser user = new QNUser().build(userId, height, gender, birthday, athleteType, userShape, userGoal,
                    clothesWeight, index, secret, indicateConfig);
            CheckStatus checkstatu = CheckStatus.OK;
            callback.onResult(checkstatu.getCode(), checkstatu.getMsg());
            return user;
        }
        QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                StringConcat.withText("buildUser--\u8bbe\u7f6egender\u5f02\u5e38;gender:", gender)));
        callback.onResult((sdkCheckStatus = CheckStatus.ERROR_USER_GENDER).getCode(), sdkCheckStatus.getMsg());
        return null;
    }

    /**
     * A null listener drops the message.
     */
    private static void dispatchLog(QNLogListener listener, String message) {
        if (listener != null) {
            listener.onLog(message);
        }
    }

    private void verifyAppIdAndPackage(String underTest) {
        // Cleared first so every early return leaves the SDK uninitialized; only finishInit sets
        // it true again.
        sdkInitialized = false;
        String appId = FileDataCache.appId;
        // A null app id fails here. The match against FileDataCache.appId is exact and
        // case-sensitive.
        if (underTest == null || !underTest.equals(appId)) {
            sdkCheckStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        // An empty packageNames list skips the package check, so any package name passes.
        if (!this.packageNames.isEmpty()) {
            boolean flag = false;
            String packageName = this.context.getPackageName();
            for (String s : this.packageNames) {
                if (s.equals(packageName)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                sdkCheckStatus = CheckStatus.ERROR_PACKAGE_NAME;
                return;
            }
        }
        sdkCheckStatus = CheckStatus.OK;
    }

    private void refreshAuthFromServer(String str) {
        // the server is asked at most once every 30 minutes per key
        if (System.currentTimeMillis() - this.configStore.prefs.getLong(str, 0L) < 1800000L) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "\u8ddd\u79bb\u4e0a\u6b21\u66f4\u65b0\u4e0d\u8db3 30min"));
            fetchFileData(FileStore.read(this.context));
            return;
        }
        try {
            String response = SdkUtils.requestAuthData(str);
            String string = YLPacker.b(response);
            QNBleLogger.d(LogText.join("QNBleApi-qnsdkX-2.33.0", "\u8bf7\u6c42\u7ed3\u679c:", string));
            // A response with no string "code" field throws JSONException, which ends in the catch
            // and falls back to the stored file.
            String string2 = new JSONObject(string).getString("code");

            String responData2 = "50000";

            // Code "50000" marks the app id invalid and returns at once: no timestamp is saved and
            // no stored data is read.
            if (string2.equalsIgnoreCase(responData2)) {
            	sdkCheckStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            	return;
            }
            String responData3 = "20001";
            // Code "20001" only logs and returns, again without saving the timestamp or reading
            // stored data, so the next call asks the server again.
            if (string2.equalsIgnoreCase(responData3)) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                        "\u8bf7\u6c42\u670d\u52a1\u5668\u6570\u636e\u65f6\uff0c\u670d\u52a1\u5668\u63d0\u793a\u9891\u7e41"));
                return;
            }
            PrefsHolder auth = this.configStore;
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences.Editor edit = auth.prefs.edit();
            // The timestamp is saved before the file is written, so even when the write fails no
            // new request goes out for 30 minutes and the stored file is read instead.
            edit.putLong(str, currentTimeMillis);
            edit.commit();
            if (FileStore.write(this.context, response)) {
                fetchFileData(FileStore.read(this.context));
                return;
            } else {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0",
                        "\u5199\u6587\u4ef6\u5230\u672c\u5730\u65f6\u51fa\u9519"));
                throw new Exception("\u5199\u6587\u4ef6\u5230\u672c\u5730\u65f6\u51fa\u9519");
            }
        } catch (Exception e) {
            // falls back to the locally stored data below
        }
        // Reached only after an exception; the 30-minute path and the success path return after
        // their own read.
        fetchFileData(FileStore.read(this.context));
    }

    /**
     * Returns the device it stored, so a caller can assign and use it in one expression.
     */
    public static QNBleDevice setConnectedDevice(QNBleApi api, QNBleDevice device) {
        api.connectedDevice = device;
        return device;
    }

    private void finishInit(QNResultCallback qnResultCallback) {
        verifyAppIdAndPackage(appId);
        // Reads the static sdkCheckStatus that verifyAppIdAndPackage has just set.
        boolean ret = sdkCheckStatus.equals(CheckStatus.OK);
        if (ret) {
            // Done only when verification passed; a failed init leaves the scan config as it was.
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkInitialized = true;
            if (qnResultCallback != null) {
                qnResultCallback.onResult(sdkCheckStatus.getCode(), sdkCheckStatus.getMsg());
            }
            QNBleLogger.i(LogText.join("QNBleApi-qnsdkX-2.33.0", "\u5305\u540d\u6821\u9a8c\u6210\u529f"));
        } else {
            sdkInitialized = false;
            if (qnResultCallback != null) {
                qnResultCallback.onResult(sdkCheckStatus.getCode(), sdkCheckStatus.getMsg());
            }
            StringBuilder builder = new StringBuilder("\u5305\u540d\u6821\u9a8c\u5931\u8d25\uff1a");
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", androidx.recyclerview.widget.a_2.g(sdkCheckStatus, builder)));
        }
        // The result is stored on both success and failure, synchronously through commit, and in
        // PrefsHolder.instance rather than this.configStore.
        PrefsHolder auth = PrefsHolder.instance;
        SharedPreferences.Editor edit = auth.prefs.edit();
        edit.putBoolean("key_init_status", ret);
        edit.commit();
    }

}
