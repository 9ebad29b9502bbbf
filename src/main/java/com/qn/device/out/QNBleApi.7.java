package com.qn.device.out;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.scale.ScaleUtils;
import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.struct.brivolio.BrivoLioManager;
import com.qn.device.bean.FileData;
import com.qn.device.bean.HmacData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;
import hmac.parse.FileDataCache;
import hmac.parse.HmacUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import date.DateUtil;
import logging.LogText;

import org.json.JSONException;

public class QNBleApi implements QNUnit{

    /**
     * This is static and shared by all instances. The config, disconnect and auth-list calls check
     * it, but generateScaleData, physiqueCalculation and recalculateScaleData do not.
     */
    static boolean sdkInitialized = false;

    /**
     * This holds the most recent failure status written by the entry points, and starts as
     * not-initialized.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    private QNBleDevice connectedDevice;

    private QNResultCallback resultCallback;

    private String appId;

    private final Context context;

    public void deleteScaleUsers(List<Integer> users, QNResultCallback callback){
        // This stays false when no device is connected, when the decoder type is not listed, or
        // when the delete call returns false. All three cases report ERROR_DEVICE_TYPE. The
        // callback must be non-null.
        boolean isSupport = false;
        if(connectedDevice!=null){
            if (connectedDevice.isBrivoLio()) {
                isSupport = BrivoLioManager.getInstance().deleteUsers(users, ScaleUtils.brivoLioDevice).isSuccess();
            }else{
                int version = connectedDevice.getDecoderDeviceType();
                // Routing is by decoder type: 134 and 143 share the VA service with 128 and 129,
                // 131 goes to the WSP service, and 132 goes to the new WSP service.
                if (version == 128 || version == 129) {
                    isSupport = com.dravanex.scale.measure.ble.va.ScaleVAManagerService.getInstance(context).deleteUser(users);
                } else if (version == 131) {
                    isSupport = com.dravanex.scale.wsp.ble.ScaleWspBleService.deleteUser(context, users);
                }else if (version == 132) {
                    isSupport = ScaleNewWspService.deleteUser(context, users);
                }else if(version == 134
                        ||version == 143
                        ){
                    isSupport = com.dravanex.scale.measure.ble.va.ScaleVAManagerService.getInstance(context).deleteUser(users);
                }
            }
        }
        CheckStatus status = isSupport?CheckStatus.OK:CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }


    public void disconnectDevice(@NonNull QNBleDevice device,@NonNull QNResultCallback callback) {
        // @NonNull is not enforced at runtime. A null callback returns silently because there is
        // nowhere to report to.
        if(callback==null){
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--callback==null"));
            return;
        }
        // Checks run in order: callback, initialization, then device. Each failure except a null
        // callback also overwrites the static lastStatus.
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--未初始化就调用了此方法"));
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (device == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--设置断开的设备为Null"));
           return;
        }
        disconnectByMac(device.getMac(), callback);
    }

    public QNScaleData generateScaleData(
        @NonNull QNUser user,
        String modeId,
        double weight,
        int res_50,
        int res_500,
        int heartRate,
        String hmac,
        Date measureTime
    ) {
        // This method and recalculateScaleData are mutually exclusive on encryptResFlag. Only one
        // of them can succeed under a given configuration.
        if(FileDataCache.encryptResFlag==1) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "启用阻抗加密时不能使用此方法!"));
            return null;
        }
        QNScaleStoreData result = new QNScaleStoreData();
        if (YLPacker.b(hmac)==null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "hmac 不合法，无法进行解析"));
            return null;
        }
        String hMac;
        int hCategory;
        int hUserScaleFlag;
        try {
            HmacData hmacData = HmacUtils.parseHmacData(hmac);
            String model_id = hmacData.getModelId();
            double hWeight = hmacData.getWeight();
            int hResistance_50 = hmacData.getResistance50();
            int hResistance_500 = hmacData.getResistance500();
            int hHeartRate = hmacData.getHeartRate();
            hMac = hmacData.getMac();
            hCategory = hmacData.getCategory();
            hUserScaleFlag = hmacData.getUserScaleFlag();

            // Weight may differ from the hmac weight by up to 0.5. The caller's weight, not the
            // hmac weight, is what gets stored.
            if (Math.abs(hWeight - weight) > 0.5) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "体重不一致,weight=" + weight + ",hWeight=" + hWeight));
                return null;
            }
            long hCreated_at = hmacData.getMeasureTime();
            // The hmac time is in seconds, hence the factor of 1000. Times are compared as
            // formatted strings, so only the precision of DateUtil.formatDate matters. If the
            // parameter formats to an empty string, the time check is skipped.
            String timeString = DateUtil.formatDate(new Date(hCreated_at * 1000));
            String timeStringFromParam = DateUtil.formatDate(measureTime);
            if (!TextUtils.isEmpty(timeStringFromParam) && !timeStringFromParam.equalsIgnoreCase(timeString)) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "上传时间不一致,paramDateStr=" + timeStringFromParam + ",hmacDateStr=" + timeString));
                return null;
            }

            // The caller's modeId must equal the hmac model id exactly. A null or empty hmac model
            // id always fails.
            if (TextUtils.isEmpty(model_id) || !model_id.equals(modeId)) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + model_id +"modeId： "+modeId));
                return null;
            }
            if (hHeartRate != heartRate) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate));
                return null;
            }
            // Both resistances are ints, so the 0.5 tolerance only passes an exact match. Any
            // difference of 1 ohm or more rejects the data.
            if (Math.abs(res_50 - hResistance_50) > 0.5 || Math.abs(res_500 - hResistance_500) > 0.5) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "阻抗不一致,resistance=" + res_50 + ",hResistance_50=" + hResistance_50));
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "阻抗不一致,secResistance=" + res_500 + ",hResistance_500=" + hResistance_500));
                return null;
            }
        }catch (JSONException e1){
            e1.printStackTrace();
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "generateScaleData 加密字符串解析错误:"+e1.getMessage()));
            return null;
        }


        // The device is built from the caller's modeId, which has already been checked against the
        // hmac, and from the hmac mac.
        QNBleDevice device = new QNBleDevice().applyModel(modeId, hMac);

        result.setUser(user);
        result.setWeight(weight);
        // Derived values are rounded HALF_UP from the decimal string of the double. For example,
        // res_50=500 and res_500=450 give 3*450-1.5*500=600 here and 1.5*500-450=300 below. With
        // res_50=501, the second value becomes 301.5, which rounds to 302.
        result.setInnerResistance50(new BigDecimal((res_500 * 3) - (res_50 * 1.5) + "").setScale(0, RoundingMode.HALF_UP).intValue());
        result.setInnerResistance500(new BigDecimal((res_50 * 1.5) - res_500 + "").setScale(0, RoundingMode.HALF_UP).intValue());
        result.setHeartRate(heartRate);
        result.setCategory(hCategory);
        result.setMeasureTime(measureTime);
        result.setUserScaleFlag(hUserScaleFlag);
        result.setDevice(device);

        return result.generateScaleData();
    }

    /**
     * 获取身高体重一体秤配置
     */
    public void getHeightScaleConfig(QNResultCallback callback) {
        if(callback==null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }
        // Only a connected device of type 160 is accepted. A null device reports
        // ERROR_DEVICE_TYPE, not a not-initialized or argument error.
        if(connectedDevice == null || connectedDevice.getDeviceType() != 160){
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机："+status));
            return;
        }
        HeightScaleBleService.getHeightScaleConfig(context, new ResultDispatcher(0, callback));
    }

    /**
     * 获取身高体重一体秤 WiFi配置
     */
    public void getHeightScaleWifiConfig(QNResultCallback callback) {
        if(callback==null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }
        if(connectedDevice == null || connectedDevice.getDeviceType() != 160){
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机："+status));
            return;
        }
        // The WiFi check runs after the type check, so a non-160 device reports ERROR_DEVICE_TYPE
        // even if it lacks WiFi.
        if(!connectedDevice.isSupportWifi()){
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备不支持wifi功能："+status));
            return;
        }

        HeightScaleBleService.getHeightScaleWifiConfig(context, new ResultDispatcher(5, callback));
    }

    public void initSdk(@NonNull String appId, @NonNull String fileData, @NonNull QNResultCallback callback){
        if(callback==null){
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "initSdk--callback为null"));
            return;
        }
        if(appId==null){
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "initSdk--appId为null"));
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if(fileData==null){
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "initSdk--firstDataFile为null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "initSdk--手机设备不支持蓝牙BLE"));
            return;
        }

        // The appId is published to BleScanManager before the task runs, so scanning sees it even
        // if the task then fails.
        this.appId = appId;
        BleScanManager.NOW_APP_ID = appId;
        try{
            // The callback is stored before execute so the task can report through this instance.
            resultCallback = callback;
            InitSdkTask task = new InitSdkTask(this);
            task.execute(fileData);
        }catch (Exception e){
            e.printStackTrace();
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "读取文件数据异常："+e));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // Receivers are registered whether or not starting the task threw.
        registerReceivers();
    }

    public QNScaleData physiqueCalculation(QNUser user, int scaleType, double weight, Date measureTime){
        // Physique estimation needs physiqueFlag equal to 1. Any other value returns null without
        // touching the user.
        if(FileDataCache.physiqueFlag!=1){
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "当前配置不支持体质推算"));
            return null;
        }
        BleUser bleUser = user.convertToBleUser(user, false);
        BleScaleData newSourceData = new BleScaleData();
        newSourceData.setWeight(weight);
        newSourceData.setMeasureTime(measureTime);
        int version = 1;
        // Any scaleType other than the Asia area code keeps version 1.
        if(scaleType== QNAreaType.AreaTypeAsia.getCode()){
            version = 8;
        }
        newSourceData.initWithSecAthlete(
                version,
                bleUser.getHeight(),
                bleUser.calcAge(),
                bleUser.getGender(),
                bleUser.getAthleteType(),
                BleScaleData.getAdjustProtein()
        );
        return new QNScaleData().convertDataWithPhysiqueCalculation(newSourceData);
    }


    public Map<String,String> readAuthDeviceInfoList(@NonNull QNResultCallback callback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "readAuthDeviceInfoList 还未初始化就调用了此方法"));
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        Map<String,String> modelsMap = new HashMap();
        modelsMap.put("update_time_stamp", String.valueOf(FileDataCache.updateTimeStamp));
        // Later models overwrite earlier ones with the same internal model. An internal model
        // named "update_time_stamp" would replace the timestamp entry.
        for (int i = 0; i < FileDataCache.models.size(); i++) {
            FileData.ModelsBean tempModel = (FileData.ModelsBean) FileDataCache.models.get(i);
            modelsMap.put(tempModel.getInternalModel(), tempModel.getModel());
        }
        CheckStatus status = CheckStatus.OK;
        // OK is reported before the map is returned, and an empty model list still reports OK. The
        // callback must be non-null.
        callback.onResult(status.getCode(), status.getMsg());
        return modelsMap;
    }

    public QNScaleData recalculateScaleData(
            @NonNull QNUser user,
            int dlResistance_50,
            int dlResistance_500,
            String eHmac,
            QNResultCallback callback
    ) {
        // The callback is used on every path without a null check, so it must be non-null.
        if (FileDataCache.encryptResFlag != 1) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "未启用阻抗加密时不能使用此方法!"));
            callback.onResult(CheckStatus.SHOULD_ENABLE_RES_ENCRYPT.getCode(), CheckStatus.SHOULD_ENABLE_RES_ENCRYPT.getMsg());
            return null;
        }
        QNScaleStoreData result = new QNScaleStoreData();
        if (YLPacker.b(eHmac) == null) {
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "hmac 不合法，无法进行解析"));
            callback.onResult(CheckStatus.INVALIDATE_HMAC.getCode(), CheckStatus.INVALIDATE_HMAC.getMsg());
            return null;
        }
        try {
            HmacData hmacData = HmacUtils.parseHmacData(eHmac);
            String hModelId = hmacData.getModelId();
            double hWeight = hmacData.getWeight();
            long hCreated_at = hmacData.getMeasureTime();
            int hResistance_50 = hmacData.getResistance50();
            int hResistance_500 = hmacData.getResistance500();
            int hHeartRate = hmacData.getHeartRate();
            String hMac = hmacData.getMac();
            int hCategory = hmacData.getCategory();
            int hUserScaleFlag = hmacData.getUserScaleFlag();
            // The hmac measure time is in seconds. This method stores the hmac time and ignores
            // any caller time.
            Date dDate = new Date(hCreated_at * 1000);
            if(TextUtils.isEmpty(hModelId)) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "设备型号为空"));
                callback.onResult(CheckStatus.INVALIDATE_HMAC.getCode(), CheckStatus.INVALIDATE_HMAC.getMsg());
                return null;
            }
            BleScaleData dlData = new BleScaleData();
            double dPublishResistance50 = dlResistance_50;
            double dPublishResistance500 = dlResistance_500;

            // A result of 0 from either calibration call fails validation before any decryption is
            // tried.
            if (dlData.calcCalibrationPublicResistance(hWeight, dPublishResistance50)==0||
                    dlData.calcCalibrationPublicResistance(hWeight, dPublishResistance500)==0) {
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "校验失败"));
                callback.onResult(CheckStatus.DATA_VALIDATION_FAILED.getCode(), CheckStatus.DATA_VALIDATION_FAILED.getMsg());
                return null;
            }

            double dhResistance50 = dlData.calcDecryptPublicResistance(hWeight, dPublishResistance50);
            double dhResistance500 = dlData.calcDecryptPublicResistance(hWeight, dPublishResistance500);
            // Unlike the check in generateScaleData, these are doubles, so a real tolerance of
            // half an ohm applies to each decrypted value.
            if(Math.abs(dhResistance50-hResistance_50) > 0.5 || Math.abs(dhResistance500 - hResistance_500) > 0.5){
                QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "阻抗不一致"));
                callback.onResult(CheckStatus.DATA_VALIDATION_FAILED.getCode(), CheckStatus.DATA_VALIDATION_FAILED.getMsg());
                return null;
            }

            // The stored data comes entirely from the hmac. The caller's dl resistances are used
            // only to validate against it.
            QNBleDevice device = new QNBleDevice().applyModel(hModelId, hMac);
            result.setUser(user);
            result.setWeight(hWeight);
            result.setInnerResistance50(hResistance_50);
            result.setInnerResistance500(hResistance_500);
            result.setHeartRate(hHeartRate);
            result.setCategory(hCategory);
            result.setMeasureTime(dDate);
            result.setUserScaleFlag(hUserScaleFlag);
            result.setDevice(device);

            // OK is reported before generateScaleData runs.
            callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
            return result.generateScaleData();

        } catch (Exception e1) {
            e1.printStackTrace();
            QNBleLogger.e(LogText.join("QNBleApi-qnsdkX-2.33.0", "解析hmac出错"));
            callback.onResult(CheckStatus.INVALIDATE_HMAC.getCode(), CheckStatus.INVALIDATE_HMAC.getMsg());
            return null;
        }
    }

}
