/*
 * Holds one stored scale measurement and turns it into a body-composition result for a user. Data
 * enters through buildStoreData or through loadFromScaleData. buildStoreData parses an hmac string
 * and reports ERROR_ILLEGAL_ARGUMENT through the callback when its weight, date, mac or model id
 * disagree with the arguments. loadFromScaleData copies a BleScaleData and device, then builds the
 * hmac string from them. A user must be set before generateScaleData, which picks a calculation
 * method, fills a BleScaleData from the stored fields and runs one calculation path, chosen by
 * dataComplete, newEightModel and the left-arm resistance.
 */
package com.qn.device.out;

import android.text.TextUtils;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.bean.HmacData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.Date;

import app.auth.SdkUtils;
import app.weight.JsonStringBuilder;
import hmac.parse.FileDataCache;
import hmac.parse.HmacUtils;
import util.DateUtil;

import org.json.JSONException;

/**
 * All fields are shared state between the two loaders and generateScaleData; a field that a loader
 * does not touch keeps its earlier value, which is zero, null or false on a new instance.
 */
public class QNScaleStoreData {

    private String barCode;
    private QNUser user;
    private double weight;
    /**
     * The inner resistances feed the calculations, while the public ones are only what
     * getResistance50 and getResistance500 return; loadFromScaleData sets the public ones, and
     * only when FileDataCache.encryptResFlag is 1.
     */
    private int innerResistance50;
    private int publicResistance50;
    private int innerResistance500;
    private int publicResistance500;
    private Date measureTime;
    private String mac;
    private int heartRate;
    private double height;
    private QNBleDevice device;
    private int category;
    private String hmac;
    /**
     * When true, setUser refuses new users, loadFromScaleData keeps the passed BleScaleData in
     * savedScaleData, and generateScaleData reuses that saved data instead of recalculating
     * everything.
     */
    private boolean dataComplete;
    /**
     * A value of 1 sends generateScaleData down the Kalman branch; any other value uses the
     * regular branches.
     */
    private int newEightModel;
    private BleScaleData savedScaleData;
    /**
     * Null means no BMI override; a non-null value replaces the BMI computed by ScaleMeasuredBean
     * on the non-weight-only path.
     */
    private Double bmi = null;
    private int scaleProtocolType;

    /**
     * A value of 1 marks a user scale: buildStoreData then sets device type 140, and
     * generateScaleData passes true to convertToBleUser.
     */
    private int userScaleFlag;

    /**
     * Twenty-hertz and hundred-hertz resistances for right and left arm, trunk, right and left
     * leg; they stay zero unless eight-electrode data was loaded.
     */
    private double resistanceRH20;
    private double resistanceLH20;
    private double resistanceT20;
    private double resistanceRF20;
    private double resistanceLF20;

    private double resistanceRH100;
    private double resistanceLH100;
    private double resistanceT100;
    private double resistanceRF100;
    private double resistanceLF100;

    public void setScaleProtocolType(int scaleProtocolType) {
        this.scaleProtocolType = scaleProtocolType;
    }

    /**
     * Passing null means the Kalman branch has no previous kalman string and starts with an empty
     * one.
     */
    public QNScaleData generateScaleData() {
        return generateScaleData(null);
    }

    public int getScaleProtocolType() {
        return scaleProtocolType;
    }

    /**
     * Returns this after reporting OK, or null after reporting ERROR_ILLEGAL_ARGUMENT. All four
     * consistency checks run before any field is written, so a rejected string leaves the object
     * unchanged.
     */
    public QNScaleStoreData buildStoreData(double weight, Date measureTime, String mac, String hmac, QNResultCallback callback) {
        try {
            // A JSONException from parsing jumps to the catch below, which reports the same error
            // code as a failed check.
            HmacData hmacData = HmacUtils.parseHmacData(hmac);
            double hmac_weight = hmacData.getWeight();
            String hmac_mac = hmacData.getMac();
            int hmac_resistance50 = hmacData.getResistance50();
            int hmac_resistance500 = hmacData.getResistance500();
            int hmac_heartRate = hmacData.getHeartRate();
            String hmac_model_id = hmacData.getModelId();

            // The tolerance is 0.5 either way: a weight of 70.0 passes against an hmac weight of
            // 70.4 but fails against 70.6.
            if (Math.abs(hmac_weight - weight) > 0.5) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleStoreData","体重不一致,weight="
                                + weight + ",hWeight=" + hmac_weight
                        )
                );
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return null;
            }

            long hmac_measureTime = hmacData.getMeasureTime();
            // The hmac time is in seconds while Date takes milliseconds, so 1,000,000 seconds
            // becomes 1,000,000,000 ms.
            Date mMeasureTime = new Date(hmac_measureTime * 1000);
            String measureTimeStr = DateUtil.formatDate(mMeasureTime);

            String dateI = DateUtil.formatDate(measureTime);

            // The two times are compared as formatted strings, ignoring case, so they only have to
            // agree as far as DateUtil.formatDate shows them; an empty formatted argument skips
            // the check.
            if (!TextUtils.isEmpty(dateI) && !dateI.equalsIgnoreCase(measureTimeStr)) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleStoreData","上传时间不一致,paramDateStr="
                                + dateI + ",hmacDateStr=" + measureTimeStr
                        )
                );
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return null;
            }

            // Mac addresses match regardless of letter case, so upper- and lower-case forms of the
            // same address are accepted.
            if (!mac.equalsIgnoreCase(hmac_mac)) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleStoreData","mac地址不一致,mac="
                                + mac + ",hMac=" + hmac_mac
                        )
                );
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return null;
            }

            if (TextUtils.isEmpty(hmac_model_id)) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleStoreData","服务器返回设备型号为空,hModel_id="
                                + hmac_model_id
                        )
                );
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return null;
            }

            // The device is built from the model id and mac, then adjusted below for new
            // eight-electrode, wifi and user-scale flags before it is stored.
            QNBleDevice tempDevice = new QNBleDevice().applyModel(hmac_model_id, mac);

            // 8电极数据
            if (hmacData.isEightScale() || hmacData.isNewEightScale()) {
                // Both eight-electrode variants fill the ten regional resistances; for other
                // scales these fields keep their previous values.
                resistanceRH20 = hmacData.getRes20RightArm();
                resistanceLH20 = hmacData.getRes20LeftArm();
                resistanceT20 = hmacData.getRes20Trunk();
                resistanceRF20 = hmacData.getRes20RightLeg();
                resistanceLF20 = hmacData.getRes20LeftLeg();

                resistanceRH100 = hmacData.getRes100RightArm();
                resistanceLH100 = hmacData.getRes100LeftArm();
                resistanceT100 = hmacData.getRes100Trunk();
                resistanceRF100 = hmacData.getRes100RightLeg();
                resistanceLF100 = hmacData.getRes100LeftLeg();

            }

            // 创新型八电极
            if (hmacData.isNewEightScale()) {
                // Setting 1 here makes generateScaleData take the Kalman branch for this record.
                newEightModel = 1;
                tempDevice.setDecoderDeviceType(0x98);
            }

            // Weight and time come from the arguments, not the hmac; the checks above guarantee
            // the weight is within 0.5 and the formatted date matches.
            this.weight = weight;
            this.measureTime = measureTime;
            this.mac = mac;
            // Only the inner resistances are filled here; the public ones keep their previous
            // values, zero on a new instance.
            this.innerResistance50 = hmac_resistance50;
            this.innerResistance500 = hmac_resistance500;
            this.heartRate = hmac_heartRate;

            // 设备来源解析，0 标识支持 wifi
            int hmac_source = hmacData.getCategory();
            // The category is also read later: generateScaleData passes category == 1 to
            // calcEightData.
            this.category = hmac_source;
            if (hmac_source == 0) {
                tempDevice.setSupportWifi(true);
            }

            //用户秤识别
            int hmac_userScale = hmacData.getUserScaleFlag();
            this.userScaleFlag = hmac_userScale;
            if (hmac_userScale == 1) {
                tempDevice.setDeviceType(140);
            }

            // 身高解析
            double hmac_stature = hmacData.getStature();
            // A stature of 0.5 or less is ignored, so a zero from the hmac does not wipe a height
            // set earlier through setHeight.
            if (hmac_stature > 0.5) {
                this.height = hmac_stature;
            }

            //bmi 解析
            this.bmi = hmacData.getBmi();

            QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleStoreData","hmacBmi:" + this.bmi));

            this.device = tempDevice;
            // The full string is kept because the Kalman branch of generateScaleData parses it
            // again to read the origin resistances.
            this.hmac = hmac;
            callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        } catch (JSONException e) {
            e.printStackTrace();

            QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleStoreData","加密字符串解析错误:" + e.getMessage()));
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }

        return this;
    }

    /**
     * The flag is read at call time, so a user stored before setDataComplete(true) is kept;
     * generateScaleData returns null while user is null, so a complete record needs its user set
     * first.
     */
    public boolean setUser(QNUser user) {
        if (dataComplete) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleStoreData", "完整的数据无需调用setUser"));
            return false;
        }
        this.user = user;
        return true;
    }

    /**
     * A positive left-arm 20 resistance is taken as the sign of eight-electrode data and selects
     * calcEightData over ScaleMeasuredBean.
     */
    private boolean hasLeftArmResistance() {
        return resistanceLH20 > 0;
    }

    /**
     * Returns null if no user is set, the algorithm match fails or the user cannot be converted.
     * Otherwise it returns the Kalman result, a conversion of the saved data, or a fresh
     * calculation. preHmac is used only on the Kalman branch when no saved data exists.
     */
    public QNScaleData generateScaleData(String preHmac) {
        if (this.user == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleData","generateScaleData--请先设置用户资料"));
            return null;
        }
        // matchAlgorithm signals failure with -1; results 0 and 10 are treated as having no
        // preference and defer to the device.
        int methodFromUser = JsonStringBuilder.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (methodFromUser == -1) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleData","generateScaleData--用户资料中匹配算法失败"));
            return null;
        }

        if (methodFromUser == 0 || methodFromUser == 10) {
            methodFromUser = device.getWeightCalculateType();
        }

        // The device can still override: type 8 forces method 8 and type 12 forces method 1. For
        // example, a user method of 3 on a type-12 device becomes 1, and on a type-5 device stays
        // 3.
        int methodFromDevice = device.getWeightCalculateType();
        int method = methodFromUser;
        if (methodFromDevice == 8) {
            method = methodFromDevice;
        } else if (methodFromDevice == 12) {
            method = 1;
        }

        // A valid selfhood on the user replaces whatever method was chosen above, including the
        // device overrides.
        boolean isDirty = user.isSelfhoodValid();
        if (isDirty) {
            method = user.getSelfhood();
        }

        BleUser bleUser = this.user.convertToBleUser(this.user, userScaleFlag==1);
        if (bleUser == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleData","generateScaleData--设置的用户资料异常"));
            return null;
        }

        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setResistance50(innerResistance50);
        data.setResistance500(innerResistance500);
        // The true resistances are set equal to the inner ones, so both pairs hold the same values
        // for the calculation.
        data.setTrueResistance50(innerResistance50);
        data.setTrueResistance500(innerResistance500);

        data.setHeartRate(heartRate);
        data.setMethod(method);
        data.setHeight(height);
        data.setMac(mac);
        data.setMeasureTime(measureTime);

        data.setResistanceRH20(resistanceRH20);
        data.setResistanceLH20(resistanceLH20);
        data.setResistanceT20(resistanceT20);
        data.setResistanceRF20(resistanceRF20);
        data.setResistanceLF20(resistanceLF20);

        data.setResistanceRH100(resistanceRH100);
        data.setResistanceLH100(resistanceLH100);
        data.setResistanceT100(resistanceT100);
        data.setResistanceRF100(resistanceRF100);
        data.setResistanceLF100(resistanceLF100);

        QNScaleData qnScaleData = new QNScaleData();

        // The protocol type is copied onto the result before any branch so every return path
        // carries it.
        qnScaleData.setScaleProtocolType(this.getScaleProtocolType());

        // 本地卡尔曼算法计算
        if(newEightModel==1){
            try {
                // Method 7 replaces the method chosen above for this branch. If a JSONException
                // ends the branch, data keeps method 7 when it falls through to the regular path
                // below.
                data.setMethod(7);

                // Sex is passed as 1 for male and 0 otherwise.
                int user_sex = this.user.isMale() ? 1:0;

                //直接读储存的数据
                if(dataComplete && savedScaleData != null){

                    QNBleLogger.i(SdkUtils.prependSdkTag("QNScaleStoreData","newEightModel known storage"));

                    // The complete case recalculates from the stored regional resistances, passing
                    // 0 and an empty string where the other case passes 1 and the previous kalman
                    // string.
                    data.calcKalmanSpecialtyV2BodyData(0,0,0,
                            this.user.getHeight(),user_sex, DateUtil.getAge(this.user.getBirthDay()),
                            this.weight, resistanceRH20,resistanceLH20, resistanceT20, resistanceRF20,resistanceLF20,
                            resistanceRH100,resistanceLH100, resistanceT100, resistanceRF100,resistanceLF100,0,"");

                    // Only regional fat, muscle, girth and waist-hip values are copied onto
                    // savedScaleData; everything else comes from the saved record. Because
                    // savedScaleData is the object given to loadFromScaleData, the caller's object
                    // is changed too.
                    savedScaleData.setFatLF(data.getFatLF());
                    savedScaleData.setFatLH(data.getFatLH());
                    savedScaleData.setFatT(data.getFatT());
                    savedScaleData.setFatRH(data.getFatRH());
                    savedScaleData.setFatRF(data.getFatRF());

                    savedScaleData.setMuscleLF(data.getMuscleLF());
                    savedScaleData.setMuscleLH(data.getMuscleLH());
                    savedScaleData.setMuscleT(data.getMuscleT());
                    savedScaleData.setMuscleRH(data.getMuscleRH());
                    savedScaleData.setMuscleRF(data.getMuscleRF());

                    savedScaleData.setBust(data.getBust());
                    savedScaleData.setWaistline(data.getWaistline());
                    savedScaleData.setNeck(data.getNeck());
                    savedScaleData.setHip(data.getHip());
                    savedScaleData.setRightUpperArm(data.getRightUpperArm());
                    savedScaleData.setLeftUpperArm(data.getLeftUpperArm());
                    savedScaleData.setRightThigh(data.getRightThigh());
                    savedScaleData.setLeftThigh(data.getLeftThigh());
                    savedScaleData.setPaunch(data.getPaunch());

                    savedScaleData.setWhr(data.getWhr());

                    qnScaleData.convertData(device, savedScaleData, this.user);
                } else {//用上一次的卡尔曼数据和原始阻抗计算

                    // The previous kalman string is used only when preHmac parses as a new
                    // eight-electrode record; otherwise an empty string is passed and logged
                    // below.
                    String kalmanStr = "";
                    if (!TextUtils.isEmpty(preHmac)) {

                        HmacData preHamData = HmacUtils.parseHmacData(preHmac);
                        if (preHamData.isNewEightScale()) {
                            kalmanStr = preHamData.getKalman();
                        }

                    }

                    QNBleLogger.i(SdkUtils.prependSdkTag("QNScaleStoreData","newEightModel unknown storage"));

                    if(TextUtils.isEmpty(kalmanStr)){
                        QNBleLogger.i(SdkUtils.prependSdkTag("QNScaleStoreData","lastKalman isEmpty"));
                    }

                    // The origin resistances are not kept in fields, so the stored hmac is parsed
                    // again to get them.
                    HmacData hmac1 = HmacUtils.parseHmacData(hmac);
                    data.setOriginResistanceRH20(hmac1.getOriginResistanceRH20());
                    data.setOriginResistanceLH20(hmac1.getOriginResistanceLH20());
                    data.setOriginResistanceT20(hmac1.getOriginResistanceT20());
                    data.setOriginResistanceRF20(hmac1.getOriginResistanceRF20());
                    data.setOriginResistanceLF20(hmac1.getOriginResistanceLF20());

                    data.setOriginResistanceRH100(hmac1.getOriginResistanceRH100());
                    data.setOriginResistanceLH100(hmac1.getOriginResistanceLH100());
                    data.setOriginResistanceT100(hmac1.getOriginResistanceT100());
                    data.setOriginResistanceRF100(hmac1.getOriginResistanceRF100());
                    data.setOriginResistanceLF100(hmac1.getOriginResistanceLF100());

                    // The joined string lists limbs in the order left arm, right arm, left leg,
                    // right leg, trunk, unlike the right-first order of the setters above.
                    data.setOriginResistances(createOriginResistances(data.getOriginResistanceLH20(),data.getOriginResistanceRH20(),data.getOriginResistanceLF20(),data.getOriginResistanceRF20(),data.getOriginResistanceT20(),data.getOriginResistanceLH100(),data.getOriginResistanceRH100(),data.getOriginResistanceLF100(),data.getOriginResistanceRF100(),data.getOriginResistanceT100()));

                    data.calcKalmanSpecialtyV2BodyData(0,0,0,
                            this.user.getHeight(),user_sex, DateUtil.getAge(this.user.getBirthDay()),
                            this.weight, hmac1.getOriginResistanceRH20(),hmac1.getOriginResistanceLH20(), hmac1.getOriginResistanceT20(), hmac1.getOriginResistanceRF20(),hmac1.getOriginResistanceLF20(),
                            hmac1.getOriginResistanceRH100(), hmac1.getOriginResistanceLH100(), hmac1.getOriginResistanceT100(), hmac1.getOriginResistanceRF100(),hmac1.getOriginResistanceLF100(),1,kalmanStr);

                    qnScaleData.convertData(device,data, user);
                }
                // The bar code is set here too, since this return skips the end of the method.
                if (!TextUtils.isEmpty(barCode)) {
                    qnScaleData.setBarCode(barCode);
                }
                return qnScaleData;
            } catch (JSONException e) {
                // The error is only logged; control continues to the regular calculation below.
                QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleStoreData","generateScaleData出错  "+e));
            }
        }

        BleScaleData bleScaleData = data;
        QNScaleData resultData;
        // Saved complete data is converted as it is. Otherwise it is calculated in place with
        // calcEightData for eight-electrode data, or through ScaleMeasuredBean.
        if (dataComplete && savedScaleData != null) {
            resultData = qnScaleData.convertData(device, savedScaleData, this.user);
        } else {
            if (hasLeftArmResistance()) {
                // calcEightData fills the same data object in place, which is why bleScaleData
                // still points to data when it is converted below.
                bleScaleData.calcEightData(bleUser, category == 1);
            } else {
                ScaleMeasuredBean scaleMeasuredBean = new ScaleMeasuredBean();
                scaleMeasuredBean.setScaleProtocolType(this.getScaleProtocolType());
                scaleMeasuredBean.setData(data);
                scaleMeasuredBean.setUser(bleUser);
                scaleMeasuredBean.generate();
                // Weight calculate type 1 keeps only weight, time, mac, method and BMI from the
                // generated data, leaving every other measure at its default.
                if (device.getWeightCalculateType() == 1) {
                    BleScaleData onlyWeightData = new BleScaleData();
                    onlyWeightData.setWeight(scaleMeasuredBean.getData().getWeight());
                    onlyWeightData.setMeasureTime(scaleMeasuredBean.getData().getMeasureTime());
                    onlyWeightData.setMac(scaleMeasuredBean.getData().getMac());
                    onlyWeightData.setMethod(scaleMeasuredBean.getData().getMethod());
                    onlyWeightData.setBmi(scaleMeasuredBean.getData().getBmi());
                    bleScaleData = onlyWeightData;
                    QNBleLogger.d(SdkUtils.prependSdkTag("QNScaleStorageData", "体重秤，其他指标均为0"));
                } else {
                    // A BMI taken from the hmac or from scale data with a height replaces the
                    // value the algorithm computed.
                    if (bmi != null) {
                        QNBleLogger.d(SdkUtils.prependSdkTag("QNScaleStorageData", "身高秤，原始bmi为 " + bmi + " 覆盖算法库计算的值"));
                        scaleMeasuredBean.getData().setBmi(bmi);
                    }
                    bleScaleData = scaleMeasuredBean.getData();
                }
            }

            resultData = qnScaleData.convertData(device, bleScaleData, this.user);
        }

        // An empty or null bar code leaves the result's bar code as it was.
        if (!TextUtils.isEmpty(barCode)) {
            resultData.setBarCode(barCode);
        }
        return resultData;
    }

    /**
     * Copies a measurement and its device into this object, fills the missing resistance values,
     * derives the flags from the device and rebuilds the hmac string. Returns this so it can be
     * chained.
     */
    public QNScaleStoreData loadFromScaleData(BleScaleData scaleData, QNBleDevice device) {
        this.innerResistance50 = scaleData.getResistance50();
        this.innerResistance500 = scaleData.getResistance500();

        // A zero resistance falls back to the true resistance, so data that only carries true
        // values still feeds the calculation.
        if (this.innerResistance50 == 0) {
            this.innerResistance50 = scaleData.getTrueResistance50();
        }
        if (this.innerResistance500 == 0) {
            this.innerResistance500 = scaleData.getTrueResistance500();
        }

        this.measureTime = scaleData.getMeasureTime();
        this.weight = scaleData.getWeight();
        this.device = device;
        this.mac = device.getMac();
        this.heartRate = scaleData.getHeartRate();
        this.height = scaleData.getHeight();
        // These flags are derived from the device using the same encoding buildStoreData reads
        // from the hmac: category 0 for wifi, otherwise 1; the other two flags are 1 when set,
        // otherwise 0.
        this.category = (device.isSupportWifi()) ? 0 : 1;
        this.userScaleFlag = (device.isUserScale()) ? 1 : 0;
        this.newEightModel = (device.isKalmanScale()) ? 1 : 0;

        // 八电极的数据
        this.resistanceRH20 = scaleData.getResistanceRH20();
        this.resistanceLH20 = scaleData.getResistanceLH20();
        this.resistanceT20 = scaleData.getResistanceT20();
        this.resistanceRF20 = scaleData.getResistanceRF20();
        this.resistanceLF20 = scaleData.getResistanceLF20();

        this.resistanceRH100 = scaleData.getResistanceRH100();
        this.resistanceLH100 = scaleData.getResistanceLH100();
        this.resistanceT100 = scaleData.getResistanceT100();
        this.resistanceRF100 = scaleData.getResistanceRF100();
        this.resistanceLF100 = scaleData.getResistanceLF100();

        // setDataComplete(true) must be called before this method for the measurement to be kept
        // as savedScaleData.
        if (this.dataComplete) {
            this.savedScaleData = scaleData;
        }

        // 加密处理
        if (FileDataCache.encryptResFlag == 1) {
            BleScaleData tempData = new BleScaleData();
            this.publicResistance50 = tempData.calcEncryptPublicResistance(this.weight, this.innerResistance50);
            this.publicResistance500 = tempData.calcEncryptPublicResistance(this.weight, this.innerResistance500);
        }

        // BMI is taken only when the data has a height; otherwise the field keeps its earlier
        // value, null on a new instance.
        if (scaleData.getHeight() > 0) {
            bmi = scaleData.getBmi();
        }

        // The hmac is rebuilt from this device and data, so later Kalman calculations reparse
        // values that came from this measurement.
        this.hmac = HmacUtils.buildHmacJson(device, scaleData, null, 0, 0);
        return this;
    }

    public void setInnerResistance50(int innerResistance50) {
        this.innerResistance50 = innerResistance50;
    }

    public void setInnerResistance500(int innerResistance500) {
        this.innerResistance500 = innerResistance500;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setUserScaleFlag(int userScaleFlag) {
        this.userScaleFlag = userScaleFlag;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public void setDataComplete(boolean dataComplete) {
        this.dataComplete = dataComplete;
    }

    public void setNewEightModel(int newEightModel) {
        this.newEightModel = newEightModel;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * This returns the public resistance, not the inner one used for the calculations; it stays
     * zero unless loadFromScaleData computed it.
     */
    public int getResistance50() {
        return this.publicResistance50;
    }

    public int getResistance500() {
        return this.publicResistance500;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public double getWeight() {
        return weight;
    }

    public String getMac() {
        return mac;
    }

    public int getNewEightModel() {
        return newEightModel;
    }

    public String getHmac() {
        return hmac;
    }

    public double getHeight() {
        return height;
    }

    public boolean isDataComplete() {
        return dataComplete;
    }

    public String getBarCode() {
        return barCode;
    }

    /**
     * Joins the ten values with commas, 20 resistances first and then 100, each as left arm, right
     * arm, left leg, right leg, trunk. For example, a left arm of 310.5 and a right arm of 300
     * start the string as "310.5,300.0,".
     */
    public String createOriginResistances(double originResistanceLH20, double originResistanceRH20,double originResistanceLF20,
                                          double originResistanceRF20, double originResistanceT20,
                                          double originResistanceLH100, double originResistanceRH100,double originResistanceLF100,
                                          double originResistanceRF100, double originResistanceT100) {
        String originResistances = originResistanceLH20 + "," + originResistanceRH20 + ","
                + originResistanceLF20 + "," + originResistanceRF20 + "," + originResistanceT20+","
                + originResistanceLH100 + "," + originResistanceRH100 + ","
                + originResistanceLF100 + "," + originResistanceRF100 + "," + originResistanceT100;
        return originResistances;
    }

}
