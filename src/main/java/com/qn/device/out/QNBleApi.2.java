package com.qn.device.out;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.measure.ble.ScaleFoodietManager;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.EightResistanceData;
import com.dravanex.scale.utils.ConvertUtils;
import com.qn.device.bean.HmacData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNResultCallback;
import java.util.Date;

import app.auth.SdkUtils;

import util.DateUtil;

import hmac.parse.FileDataCache;
import hmac.parse.HmacUtils;

public class QNBleApi implements QNUnit {
    static boolean sdkInitialization = false;
    static CheckStatus sdkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private KitchenEventReceiver kitchenEventReceiver;
    private QNBleDevice device;
    private QNBleKitchenDevice kitchenDevice;
    private final Context context;

    /**
     * 根据秤发送过来的数据计算医学指标
     *
     * @param data        秤发送过来的数据，必须为16字节
     * @param age         年龄
     * @param sex         性别
     * @param height      身高，useHeightCm为true时使用
     * @param useHeightCm true：使用传入的height计算；false：使用数据中的身高
     * @return 实体类记录医学指标 QNXKData，数据无效时返回null
     */
    public QNXKData calcXKIndicators(byte[] data, int age, int sex, double height, boolean useHeightCm) {

        // This gate reads sdkStatus, not sdkInitialization, so an error status left by an earlier
        // call on any instance also blocks the calculation.
        if (sdkStatus != CheckStatus.OK) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--sdk is not init"));
            return null;
        }
        if (data.length == 0) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--data is empty"));
            return null;
        }
        if (data.length != 16) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--data length is error"));
            return null;
        }

        // Bytes 0 to 2 must match this fixed header; any other frame is rejected before any value
        // is decoded.
        if (!(((data[0] & 0xff) == 0x25) && ((data[1] & 0xff) == 0xF0) && ((data[2] & 0xff) == 0x3))) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--data is error"));
            return null;
        }
        // Byte 14 must equal 0x06; the log treats any other value as an unfinished frame.
        if (data[14] != 0x06) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--requireID is not finish"));
            return null;
        }

        // Bytes 4-5 are scaled by 0.01, e.g. a combined value of 6550 gives 65.50 kg. Zero or
        // negative weight rejects the frame.
        double weightKg = ConvertUtils.twoByte2Double(data[4], data[5], 0.01);
        if (weightKg <= 0) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--weight must be greater than 0"));
            return null;
        }
        // Bytes 6-7 are scaled by 0.1, e.g. 1725 gives 172.5 cm. A zero frame height rejects the
        // frame even when useHeightCm would replace it.
        double heightCm = ConvertUtils.twoByte2Double(data[6], data[7], 0.1);
        if (heightCm <= 0) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--height must be greater than 0"));
            return null;
        }

        // The caller's height replaces the frame height only after every frame check has passed,
        // and it is not range-checked here.
        if (useHeightCm)
            heightCm = height;
        // Only bytes 8 to 11 supply resistance values. Bytes 3, 12, 13 and 15 are not read here.
        int resist1 = ConvertUtils.bytes2Int(data[8], data[9]);
        int resist2 = ConvertUtils.bytes2Int(data[10], data[11]);

        return QNXKData.calcData(weightKg, heightCm, age, sex, FileDataCache.defaultMethod, resist1, resist2);
    }

    /**
     * 使用存储在HMAC中的数据计算测量数据
     * 注意，八电极数据计算时，上一次数据lastHmac必须要是八电极的测量HMAC，否则返回空
     *
     * @param user        当前测量用户信息
     * @param hmac        当前测量的hmac
     * @param lastHmac    上一次测量的hmac，四电极数据计算时必须为null
     * @return 返回的 QNScaleData，出错时返回null
     */
    public QNScaleData calculateScaleDataByHmac(QNUser user, String hmac, String lastHmac) {
        // Any exception from parsing either hmac or from the calculations is caught below and
        // turned into a null result.
        try {

            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac   传入user " + user));
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac   传入hmac " + hmac));
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac   传入lastHmac " + lastHmac));

            QNBleDevice device = HmacConverter.toQNBleDevice(hmac);

            BleUser bleUser = HmacConverter.toBleUser(user, device.isUserScale());
            int method = HmacConverter.matchAlgorithm(user, device);
            HmacData scaleData = HmacUtils.parseHmacData(hmac);
            boolean isEight = scaleData.isEightScale();
            boolean isNewEight = scaleData.isNewEightScale();

            double weightKg = scaleData.getWeight();
            // The L suffix makes the multiplication long, so a seconds value like 1,700,000,000
            // becomes 1,700,000,000,000 ms without int overflow.
            Date time = new Date(scaleData.getMeasureTime() * 1000L);
            int resistance50 = scaleData.getResistance50();
            int resistance500 = scaleData.getResistance500();
            int pulse = scaleData.getHeartRate();
            double stature = scaleData.getStature();

            BleScaleData bleScaleData = new BleScaleData();
            bleScaleData.setWeight(weightKg);
            bleScaleData.setResistance50(resistance50);
            bleScaleData.setResistance500(resistance500);
            bleScaleData.setTrueResistance50(resistance50);
            bleScaleData.setTrueResistance500(resistance500);
            bleScaleData.setHeartRate(pulse);
            // The matched method is kept only on the four-electrode path; both eight-electrode
            // branches overwrite it with 7.
            bleScaleData.setMethod(method);
            bleScaleData.setHeight(stature);
            bleScaleData.setMac(device.getMac());
            bleScaleData.setMeasureTime(time);

            /*-----------------------处理八电极,各部位阻抗数据-------------------------------------*/
            if (isEight) {
                //传入了lastHmac时，它必须是八电极的测量数据
                if (!TextUtils.isEmpty(lastHmac)) {
                    // A lastHmac must carry eight flag 1 and a positive method. A null or empty
                    // lastHmac skips these checks and is passed on unchanged to
                    // convertHmacToResistancePair.
                    HmacData lastEightHmacData = HmacUtils.parseHmacData(lastHmac);
                    if (lastEightHmacData.getEightFlag() != 1) {
                        QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac 八电极数据计算 lastEightHmac必须也是八电极的!"));
                        return null;
                    } else {
                        if (lastEightHmacData.getMethod() <= 0) {
                            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac 八电极数据计算 lastEightHmac必须是测量数据!"));
                            return null;
                        }
                    }
                }

                //------------------------优先处理八电极------------------------
                bleScaleData.setMethod(7);
                // Devices with wifi get isAthlete 0 and all others get 1, while the new
                // eight-electrode branch always passes 1.
                int isAthlete = device.isSupportWifi() ? 0 : 1;//不支持wifi时为1

                //生成 八电极 20kHz和100kHz的测量的参数结构EightResistanceData
                Pair<EightResistanceData, EightResistanceData> pairResistands = HmacConverter.convertHmacToResistancePair(hmac, lastHmac);
                EightResistanceData scaleResistance = pairResistands.first;
                EightResistanceData eightResistance = pairResistands.second;

                bleScaleData.calcSpecialtyBodyDataFit(
                        isAthlete,
                        bleUser.getHeight(),// 身高
                        bleUser.getGender(),// 性别
                        bleUser.calcAge(), // 年龄
                        scaleResistance.getWeight(),
                        scaleResistance.getResistanceRH20(),
                        scaleResistance.getResistanceLH20(),
                        scaleResistance.getResistanceT20(),
                        scaleResistance.getResistanceRF20(),
                        scaleResistance.getResistanceLF20(),

                        scaleResistance.getResistanceRH100(),
                        scaleResistance.getResistanceLH100(),
                        scaleResistance.getResistanceT100(),
                        scaleResistance.getResistanceRF100(),
                        scaleResistance.getResistanceLF100(),

                        eightResistance.getWeight(),
                        eightResistance.getResistanceRH20(),
                        eightResistance.getResistanceLH20(),
                        eightResistance.getResistanceT20(),
                        eightResistance.getResistanceRF20(),
                        eightResistance.getResistanceLF20(),
                        eightResistance.getResistanceRH100(),
                        eightResistance.getResistanceLH100(),
                        eightResistance.getResistanceT100(),
                        eightResistance.getResistanceRF100(),
                        eightResistance.getResistanceLF100(),

                        0,
                        scaleResistance.getTimestamp(),
                        eightResistance.getTimestamp()
                );

                QNScaleData sdkData = new QNScaleData();
                String originResistances = scaleData.getOriginResistances();
                // Origin resistances stored in the hmac take priority. Otherwise the string is
                // built as LH, RH, LF, RF, T at 20 and then at 100, with weight last, e.g.
                // "500,510,...,480,65.5". This order differs from the argument order passed above,
                // so keep the two apart when editing either.
                if (!TextUtils.isEmpty(originResistances)) {
                    sdkData.setCur_origin_resistances(originResistances);
                } else {
                    //hmac中没有原始阻抗时，由第一组阻抗和体重拼接
                    String noTimeOriginResistances = scaleResistance.getResistanceLH20() +
                            "," + scaleResistance.getResistanceRH20() +
                            "," + scaleResistance.getResistanceLF20() +
                            "," + scaleResistance.getResistanceRF20() +
                            "," + scaleResistance.getResistanceT20() +
                            "," + scaleResistance.getResistanceLH100() +
                            "," + scaleResistance.getResistanceRH100() +
                            "," + scaleResistance.getResistanceLF100() +
                            "," + scaleResistance.getResistanceRF100() +
                            "," + scaleResistance.getResistanceT100() +
                            "," +
                            scaleResistance.getWeight();
                    sdkData.setCur_origin_resistances(noTimeOriginResistances);
                }

                sdkData.convertData(device, bleScaleData, user);
                return sdkData;
            }
            else if (isNewEight) {
                //-----------------------处理运动员版八电极-------------------------------------*/
                bleScaleData.setMethod(7);

                int isMale = user.isMale() ? 1 : 0;
                HmacData cScaleData = HmacUtils.parseHmacData(hmac);
                // lastKalman stays empty when lastHmac is empty or not from a new eight-electrode
                // scale. Unlike the first branch, a mismatched lastHmac is ignored here and does
                // not return null.
                String lastKalman = "";
                if (!TextUtils.isEmpty(lastHmac)) {
                    HmacData lastEightHmacData = HmacUtils.parseHmacData(lastHmac);
                    if (lastEightHmacData.isNewEightScale()) {
                        lastKalman = lastEightHmacData.getKalman();
                    }
                }
                bleScaleData.calcKalmanSpecialtyV2BodyData(
                        0,
                        0,
                        0,
                        user.getHeight(),//int cur_height,
                        isMale,//cur_gender
                        DateUtil.calcAge(user.getBirthDay()), // cur_age   本次测量的年龄
                        cScaleData.getWeight(),//cur_weight,
                        cScaleData.getOriginResistanceRH20(),//cur_r_h_20,
                        cScaleData.getOriginResistanceLH20(), //cur_l_h_20,
                        cScaleData.getOriginResistanceT20(),//cur_t_trunk_20,
                        cScaleData.getOriginResistanceRF20(),//cur_r_f_20,
                        cScaleData.getOriginResistanceLF20(),//cur_l_f_20,

                        cScaleData.getOriginResistanceRH100(), //cur_r_h_100,
                        cScaleData.getOriginResistanceLH100(),//cur_l_h_100,
                        cScaleData.getOriginResistanceT100(),//cur_t_trunk_100,
                        cScaleData.getOriginResistanceRF100(),//cur_r_f_100,
                        cScaleData.getOriginResistanceLF100(),//cur_l_f_100,
                        1,//isAthlete=1 算运动员数据
                        lastKalman//上一次的最新卡尔曼数据
                );


                QNScaleData sdkData = new QNScaleData();
                sdkData.convertData(device, bleScaleData, user);
                return sdkData;

            }
            //-----------------------处理4电极和普通部位数据-------------------------------------*/
            else {
                //四电极数据计算不允许传入上一次阻抗参数
                if (lastHmac != null) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac 四电极数据计算 不允许传入lastEightHmac !"));
                    return null;
                }
                // When the hmac carries a stature, the user's height is swapped to it only for
                // init and then restored, so bleUser keeps its own height afterwards. The cast
                // truncates, e.g. 172.8 becomes 172. BMI is then taken from the hmac.
                if (stature > 0) {
                    int tempHeight = bleUser.getHeight();
                    bleUser.setHeight((int) stature);
                    bleScaleData.init(method, bleUser, 0);
                    bleUser.setHeight(tempHeight);
                    bleScaleData.setBmi(scaleData.getBmi());
                } else {
                    bleScaleData.init(method, bleUser, 0);
                }
                QNScaleData sdkData = new QNScaleData();
                sdkData.convertData(device, bleScaleData, user);
                return sdkData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac" + "出错" + e));
            return null;
        }
    }

    /**
     * 清空  身高体重秤 wifi信息
     *
     * @param callback 结果回调
     */
    public void clearHeightScaleWifiConfig(QNResultCallback callback) {
        // With no callback nothing can be reported, so the call only logs and returns.
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--callback==null"));
            return;
        }
        // Check if the SDK has been initialized
        if (!sdkInitialization) {
            // This path resets the shared sdkStatus to the not-initialised error before reporting
            // it.
            sdkStatus = CheckStatus.ERROR_NOT_INIT_SDK; // 未初始化SDK
            callback.onResult(sdkStatus.getCode(), sdkStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }
        // Only device type 160 passes. Because the type is checked before wifi support, a
        // wrong-type device reports ERROR_DEVICE_TYPE even if it also lacks wifi.
        if (device.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE; // 设备类型异常
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机：" + status.getMsg()));
            return;
        }
        if (!device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备不支持wifi功能：" + status.getMsg()));
            return;
        }
        HeightScaleBleService.clearHeightScaleWifiConfig(context, new ResultDispatcher(4, callback));
    }


    /**
     * 连接厨房秤
     *
     * @param kitchenDevice QNBleKitchenDevice
     * @param callback      QNResultCallback
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice kitchenDevice, @NonNull QNResultCallback callback) {
        // @NonNull is only an annotation, so null is still checked at run time.
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--callback==null"));
            return;
        }
        // Check if the SDK has been initialized
        if (!sdkInitialization) {
            sdkStatus = CheckStatus.ERROR_NOT_INIT_SDK; // 未初始化SDK
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice"));
            callback.onResult(sdkStatus.getCode(), sdkStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--" + sdkStatus.getMsg()));
            return;
        }
        // 传入的设备对象不能为空
        if (kitchenDevice == null || TextUtils.isEmpty(kitchenDevice.getMac())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--device==null"));
            // Argument and listener errors are written to the static sdkStatus, which every
            // instance shares. After such an error, calcXKIndicators returns null until a
            // successful connect sets sdkStatus back to OK.
            sdkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT; // 参数错误
            callback.onResult(sdkStatus.getCode(), sdkStatus.getMsg());
            return;
        }
        // 缺少厨房秤数据监听
        if (kitchenEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--mKitchenEventReceiver==null"));
            sdkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER; // 缺少测量数据监听
            callback.onResult(sdkStatus.getCode(), sdkStatus.getMsg());
            return;
        }

        // When checkBle returns false, this method returns without calling the callback again.
        if (!checkBle(callback)) return;

        // The device is stored and handed to the receiver before the connection is started.
        this.kitchenDevice = kitchenDevice;
        kitchenEventReceiver.setDevice(kitchenDevice);

        BleScale bleScale = new BleScale();
        bleScale.setMac(kitchenDevice.getMac());
        bleScale.setScaleCategory(101); // 厨房秤类别
        ScaleFoodietManager.getInstance(context).startConnect(bleScale);

        // OK is reported as soon as the connection is started, not when it completes.
        sdkStatus = CheckStatus.OK;
        callback.onResult(sdkStatus.getCode(), sdkStatus.getMsg());
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接"));
    }

}
