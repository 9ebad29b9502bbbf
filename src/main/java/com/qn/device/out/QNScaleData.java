/*
 * Turns one scale measurement (a BleScaleData plus the device and the user) into a parcelable
 * result. The result holds weight, height, encrypted resistances, an hmac string and a list of
 * QNScaleItemData indicators. convertData is the main entry: it may recompute indicators against
 * the user's stored height, then derives the resistances and the hmac. It then fills allItems
 * either from the device model's show flags or, for eight-electrode data, from buildMeasuredItems,
 * which derives masses, rates, control values and body type from the raw percentages.
 * setFatThreshold reads adjust values from an hmac, reruns the resistance adjustment on the stored
 * scaleData and calls convertData again, so convertData must run first. Only scalar fields and the
 * user cross a Parcel.
 */
package com.qn.device.out;

import app.meltato.BodyComposition;
import app.auth.SdkUtils;
import app.facebook.FbUtils;
import lanretix.BaselineResistanceAdjust;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.bean.FileData;
import com.qn.device.bean.HmacData;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.HeightDecision;
import com.qn.device.listener.QNResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import hmac.parse.FileDataCache;
import hmac.parse.HmacUtils;

public class QNScaleData implements Parcelable {
    /**
     * 1 when the device passed to convertData reports isKalmanScale(), else 0; it is also
     * parcelled and can be set directly.
     */
    private int newEightModel;
    /**
     * Clone of the caller's user, made in convertData and given the measurement method as
     * selfhood; BodyComposition item builders and setFatThreshold read this copy.
     */
    private QNUser user;
    private Date measureTime;
    /**
     * Built by HmacUtils.buildHmacJson in convertData from the device, scaleData, the caller's
     * user and the two adjust fields; setFatThreshold parses it again to read the category.
     */
    private String hmac;
    private double height;
    private int heightMode;
    private double weight;
    /**
     * Encrypted 50 kHz and 500 kHz resistances, taken from encryptResistance's two-part output or,
     * when FileDataCache.encryptResFlag is 1, from calcEncryptPublicResistance; if neither path
     * assigns them they keep their previous value.
     */
    private int resistance50;
    private int resistance500;
    /**
     * Set only through setBarCode and carried across a Parcel; convertData never touches it.
     */
    private String barCode;
    /**
     * Set only through its setter, yet it is still written to the Parcel and handed to
     * ScaleMeasuredBean in setFatThreshold.
     */
    @Deprecated
    private int scaleProtocolType;
    /**
     * Returned live by getAllItem. Both conversion methods clear it in place, and the
     * eight-electrode path then replaces it with a new list, so a list obtained earlier is emptied
     * and no longer updated.
     */
    private List<QNScaleItemData> allItems;
    /**
     * Device and raw measurement from the last convertData; neither is written to a Parcel, so
     * both are null on an unparcelled instance, and setFatThreshold needs both.
     */
    private QNBleDevice device;
    private BleScaleData scaleData;
    /**
     * Prefix for log lines written by setFatThreshold.
     */
    private final String tag = "QNScaleData";

    /**
     * Copied from a parsed hmac in setFatThreshold and 0 until then; they feed buildHmacJson, so
     * the hmac rebuilt after setFatThreshold carries them.
     */
    private int resistance50Adjust;
    private int resistance500Adjust;
    /**
     * Stored by setCur_origin_resistances; package-private and not written to the Parcel.
     */
    String curOriginResistances = "";


    /**
     * The list starts empty, so before any conversion getItem returns null and getItemValue
     * returns 0.0.
     */
    public QNScaleData() {
        allItems = new ArrayList<>();
    }

    /**
     * 只转换体重、BMI、体脂率、瘦体重、肌肉量和水分率
     */
    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData scaleData) {
        // Builds exactly six items in the order of types 1, 2, 3, 12, 13, 6, all with valueType 0,
        // copied straight from scaleData. Unlike convertData it sets no user, device, hmac, weight
        // or resistances and ignores model show flags. Clearing first keeps repeated calls from
        // duplicating entries.
        allItems.clear();
        //体重
        QNScaleItemData weightItem = new QNScaleItemData();
        weightItem.setName("weight");
        weightItem.setType(1);
        weightItem.setValue(scaleData.getWeight());
        weightItem.setValueType(0);
        allItems.add(weightItem);

        //BMI
        QNScaleItemData bmiItem = new QNScaleItemData();
        bmiItem.setName("BMI");
        bmiItem.setType(2);
        bmiItem.setValue(scaleData.getBmi());
        bmiItem.setValueType(0);
        allItems.add(bmiItem);

        //脂肪率
        QNScaleItemData bodyFatItem = new QNScaleItemData();
        bodyFatItem.setName("body fat rate");
        bodyFatItem.setType(3);
        bodyFatItem.setValue(scaleData.getBodyfat());
        bodyFatItem.setValueType(0);
        allItems.add(bodyFatItem);

        //瘦体重
        QNScaleItemData leanItem = new QNScaleItemData();
        leanItem.setName("lean body weight");
        leanItem.setType(12);
        leanItem.setValue(scaleData.getLbm());
        leanItem.setValueType(0);
        allItems.add(leanItem);

        //肌肉量
        QNScaleItemData muscleMassItem = new QNScaleItemData();
        muscleMassItem.setName("muscle mass");
        muscleMassItem.setType(13);
        muscleMassItem.setValue(scaleData.getMuscleMass());
        muscleMassItem.setValueType(0);
        allItems.add(muscleMassItem);

        //水分率
        QNScaleItemData waterItem = new QNScaleItemData();
        waterItem.setName("body water rate");
        waterItem.setType(6);
        waterItem.setValue(scaleData.getWater());
        waterItem.setValueType(0);
        allItems.add(waterItem);
        return this;
    }

    /**
     * 转换数据
     *
     * @param scaleData 测量到的数据
     * @param user      测量时的用户信息
     */
    public QNScaleData convertData(QNBleDevice device, BleScaleData scaleData, QNUser user) {
        //设置测量时的使用的用户
        this.user = user.clone();
        // Only the clone gets the selfhood; the caller's user argument is used unchanged below for
        // the height check, the hmac and buildMeasuredItems.
        this.user.setSelfhood(scaleData.getMethod());

        /*
         * 测量结果带身高时，若选择使用用户信息身高，则按用户身高重算指标，
         * 并保留测量得到的身高和BMI。
         */
        if (scaleData.getHeight() > 0) {
            QNBleLogger.d(SdkUtils.prependSdkTag("身高秤数据 convertData user: " + user));
            QNBleLogger.d(SdkUtils.prependSdkTag("身高秤数据 convertData heightDecision: " + user.getHeightDecision()));
            QNBleLogger.d(SdkUtils.prependSdkTag("身高秤数据 测量数据 height: " + scaleData.getHeight()));
            QNBleLogger.d(SdkUtils.prependSdkTag("身高秤数据 测量数据 bodyFat: " + scaleData.getBodyfat()));
            // Recalculation needs both the UserInfoHeight decision and a body fat above 0.
            // initHeightScale reruns the indicators with the user's stored height. The measured
            // height and BMI are saved first and written back, so they still report the
            // measurement. For example, measured 172 cm with BMI 23.7 stays 172 and 23.7, while
            // the other indicators follow the stored height.
            if (user.getHeightDecision() == HeightDecision.UserInfoHeight && scaleData.getBodyfat() > 0) {
                QNBleLogger.d(SdkUtils.prependSdkTag("身高秤数据 需要重算指标"));
                double height = scaleData.getHeight();
                double bmi = scaleData.getBmi();
                scaleData.initHeightScale(scaleData.getMethod(), user.convertToBleUser(user, false), user.getHeight());
                scaleData.setHeight(height);
                scaleData.setBmi(bmi);
            } else {
                QNBleLogger.d(SdkUtils.prependSdkTag("身高秤数据 不需要重算指标"));
            }
        }

        // Only the Kalman check decides this flag; it is independent of isEightData below.
        newEightModel = device.isKalmanScale() ? 1 : 0;
        this.measureTime = scaleData.getMeasureTime();
        this.scaleData = scaleData;
        this.device = device;

        // Read after the possible recalculation, so these fields hold the restored measured height
        // and the scale's weight.
        this.height = scaleData.getHeight();
        this.heightMode = scaleData.getHeightMode();
        this.weight = scaleData.getWeight();
        // encryptResistance returns both encrypted values in one comma-separated string. Only a
        // result with exactly two parts is parsed, and Integer.valueOf throws
        // NumberFormatException on a non-integer part. With any other part count both fields keep
        // their previous value, which is 0 on a fresh instance.
        String encryptResistance = scaleData.encryptResistance(scaleData.getWeight(), scaleData.getResistance50(), scaleData.getResistance500());

        String[] encrptres = encryptResistance.split(",");
        if (encrptres.length == 2) {
            resistance50 = Integer.valueOf(encrptres[0]);
            resistance500 = Integer.valueOf(encrptres[1]);
        }

        // With encryptResFlag 1 the parsed values are overwritten by calcEncryptPublicResistance
        // on a throwaway BleScaleData. It uses the weight field just set and the raw resistances.
        if (FileDataCache.encryptResFlag == 1) {
            BleScaleData bleScaleData = new BleScaleData();
            resistance50 = bleScaleData.calcEncryptPublicResistance(weight, scaleData.getResistance50());
            resistance500 = bleScaleData.calcEncryptPublicResistance(weight, scaleData.getResistance500());
        }

        // Built before the items, using the adjust fields, which stay 0 unless setFatThreshold has
        // copied values from an hmac.
        hmac = HmacUtils.buildHmacJson(device, scaleData, user, resistance50Adjust, resistance500Adjust);
        allItems.clear();

        // Eight-electrode data skips the model flags entirely: buildMeasuredItems returns a fresh
        // list with its own fixed types, and that list replaces the one just cleared.
        if (scaleData.isEightData()) {
            allItems = buildMeasuredItems(device, scaleData, user);
            return this;
        }

        //体重
        QNScaleItemData weightItem = new QNScaleItemData();
        // Weight (type 1) and BMI (type 2) are always added on this path; each later indicator is
        // gated by the model's show flag for its own type code.
        weightItem.setName("weight");

        weightItem.setType(1);
        weightItem.setValue(scaleData.getWeight());
        weightItem.setValueType(0);
        allItems.add(weightItem);
        //BMI
        QNScaleItemData bmiItem = new QNScaleItemData();
        bmiItem.setName("BMI");
        bmiItem.setType(2);
        bmiItem.setValue(scaleData.getBmi());
        bmiItem.setValueType(0);
        allItems.add(bmiItem);


        // Show flags come from the model found by the device's model id; isNeedShow(n) below gates
        // the item whose type is n.
        FileData.ModelsBean model = FileDataCache.findModel(device.getModeId());
        //脂肪率
        if (model.isNeedShow(3)) {
            QNScaleItemData bodyFatItem = new QNScaleItemData();
            bodyFatItem.setName("body fat rate");
            bodyFatItem.setType(3);
            bodyFatItem.setValue(scaleData.getBodyfat());
            bodyFatItem.setValueType(0);
            allItems.add(bodyFatItem);
        }

        if (model.isNeedShow(4)) {
            QNScaleItemData subFatItem = new QNScaleItemData();
            subFatItem.setName("subcutaneous fat");
            subFatItem.setType(4);
            subFatItem.setValue(scaleData.getSubfat());
            subFatItem.setValueType(0);
            allItems.add(subFatItem);
        }

        //内脏脂肪等级
        if (model.isNeedShow(5)) {
            QNScaleItemData visFatItem = new QNScaleItemData();
            visFatItem.setName("visceral fat");
            visFatItem.setType(5);
            visFatItem.setValue(scaleData.getVisfat());
            visFatItem.setValueType(1);
            allItems.add(visFatItem);
        }

        //水分
        if (model.isNeedShow(6)) {
            QNScaleItemData waterItem = new QNScaleItemData();
            waterItem.setName("body water rate");
            waterItem.setType(6);
            waterItem.setValue(scaleData.getWater());
            waterItem.setValueType(0);
            allItems.add(waterItem);
        }

        //肌肉
        if (model.isNeedShow(7)) {
            QNScaleItemData muscleItem = new QNScaleItemData();
            muscleItem.setName("muscle rate");
            muscleItem.setType(7);
            muscleItem.setValue(scaleData.getMuscle());
            muscleItem.setValueType(0);
            allItems.add(muscleItem);
        }

        //骨量
        if (model.isNeedShow(8)) {
            QNScaleItemData boneMassItem = new QNScaleItemData();
            boneMassItem.setName("bone mass");
            boneMassItem.setType(8);
            boneMassItem.setValue(scaleData.getBone());
            boneMassItem.setValueType(0);
            allItems.add(boneMassItem);
        }

        //基础代谢
        if (model.isNeedShow(9)) {
            QNScaleItemData bmrItem = new QNScaleItemData();
            bmrItem.setName("BMR");
            bmrItem.setType(9);
            bmrItem.setValue(scaleData.getBmr());
            bmrItem.setValueType(1);
            allItems.add(bmrItem);
        }

        // Body type (10) is left out when FileDataCache.appId equals this literal, even if the
        // model shows it.
        boolean isBV202110 = "BV202110".equals(FileDataCache.appId);

        //设置体型
        if (model.isNeedShow(10) && !isBV202110) {
            QNScaleItemData bodyShapeItem = new QNScaleItemData();
            bodyShapeItem.setName("body type");
            bodyShapeItem.setType(10);
            bodyShapeItem.setValue(scaleData.getBodyShape());
            bodyShapeItem.setValueType(1);
            allItems.add(bodyShapeItem);
        }


        if (model.isNeedShow(11)) {
            //蛋白质
            QNScaleItemData proteinItem = new QNScaleItemData();
            proteinItem.setName("protein");
            proteinItem.setType(11);
            proteinItem.setValue(scaleData.getProtein());
            proteinItem.setValueType(0);
            allItems.add(proteinItem);
        }

        //瘦体重
        if (model.isNeedShow(12)) {
            QNScaleItemData leanItem = new QNScaleItemData();
            leanItem.setName("lean body weight");
            leanItem.setType(12);
            leanItem.setValue(scaleData.getLbm());
            leanItem.setValueType(0);
            allItems.add(leanItem);
        }

        //肌肉量
        if (model.isNeedShow(13)) {
            QNScaleItemData muscleMassItem = new QNScaleItemData();
            muscleMassItem.setName("muscle mass");
            muscleMassItem.setType(13);
            muscleMassItem.setValue(scaleData.getMuscleMass());
            muscleMassItem.setValueType(0);
            allItems.add(muscleMassItem);
        }

        //身体年龄
        if (model.isNeedShow(14)) {
            QNScaleItemData bodyAgeItem = new QNScaleItemData();
            bodyAgeItem.setName("metabolic age");

            bodyAgeItem.setType(14);
            bodyAgeItem.setValue(scaleData.getBodyAge());
            bodyAgeItem.setValueType(1);
            allItems.add(bodyAgeItem);

        }

        //健康分数
        if (model.isNeedShow(15)) {
            QNScaleItemData scoreItem = new QNScaleItemData();
            scoreItem.setName("health score");
            scoreItem.setType(15);
            scoreItem.setValue(scaleData.getScore());
            scoreItem.setValueType(0);
            allItems.add(scoreItem);
        }

        //心率
        if (scaleData.getHeartRate() >= 0 || model.isNeedShow(16)) {
            // Added whenever the scale reported 0 or more, even without the show flag. A negative
            // reading appears only when the flag brings it in, and then as 0.0. For example, -1
            // with the flag off adds nothing, -1 with the flag on adds 0.0, and 72 adds 72 either
            // way.
            QNScaleItemData scoreItem = new QNScaleItemData();
            scoreItem.setName("heart rate");
            scoreItem.setType(16);
            scoreItem.setValue(scaleData.getHeartRate() >= 0 ? scaleData.getHeartRate() : 0.0);
            scoreItem.setValueType(1);
            allItems.add(scoreItem);
        }

        //心脏指数
        if (model.isNeedShow(17)) {
            QNScaleItemData scoreItem = new QNScaleItemData();
            scoreItem.setName("heart index");
            scoreItem.setType(17);
            scoreItem.setValue(scaleData.getHeartIndex());
            scoreItem.setValueType(0);
            allItems.add(scoreItem);
        }


        // The type 19 flag gates only the inner if/else, since it has no braces. With
        // encryptResFlag 1 the resistances are recomputed exactly as above and no item is added;
        // otherwise BodyComposition adds items 33 and 34.
        if (model.isNeedShow(19))
            if (FileDataCache.encryptResFlag == 1) {
                BleScaleData bleScaleData = new BleScaleData();
                resistance50 = bleScaleData.calcEncryptPublicResistance(weight, scaleData.getResistance50());
                resistance500 = bleScaleData.calcEncryptPublicResistance(weight, scaleData.getResistance500());
            } else {
                allItems.add(BodyComposition.buildItemData(this.user, scaleData, 33, false));
                allItems.add(BodyComposition.buildItemData(this.user, scaleData, 34, false));
            }

        // The type 18 flag adds a single BodyComposition item with code 32.
        if (model.isNeedShow(18))
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 32, false));

        // Adds eleven BodyComposition items in fixed order. This point is reached only after
        // isEightData() returned false above, so the eight flag passed to five of them is false
        // here.
        if (model.isAddedShow()) {
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 22, scaleData.isEightData()));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 26, false));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 27, scaleData.isEightData()));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 31, false));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 21, false));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 25, false));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 24, false));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 23, false));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 28, scaleData.isEightData()));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 29, scaleData.isEightData()));
            allItems.add(BodyComposition.buildItemData(this.user, scaleData, 30, scaleData.isEightData()));
        }

        // Returns this so calls can be chained.
        return this;
    }

    public BleScaleData getBleScaleData() {
        // The same object passed to convertData, possibly changed there by the height
        // recalculation; null before convertData and after unparcelling.
        return scaleData;
    }

    /**
     * 获取此次测量数据的hmac
     */
    public String getHmac() {
        // Null until convertData runs, unless restored from a Parcel.
        return hmac;
    }

    /**
     * 获取使用什么协议来构建的ScaleData
     */
    @Deprecated
    public int getScaleProtocolType() {
        return scaleProtocolType;
    }

    /**
     * 以什么协议来构建ScaleData
     */
    @Deprecated
    public void setScaleProtocolType(int scaleProtocolType) {
        this.scaleProtocolType = scaleProtocolType;
    }

    /**
     * 获取所有的测量指标
     */
    public List<QNScaleItemData> getAllItem() {
        // The live list, not a copy; see allItems for when it is cleared or replaced.
        return allItems;
    }

    /**
     * 根据类型获取指标详细信息
     */
    public QNScaleItemData getItem(int typeNumber) {
        // Linear search returning the first item of the given type, or null when none matches.
        for (QNScaleItemData itemData : allItems) {
            if (itemData.getType() == typeNumber) {
                return itemData;
            }
        }
        return null;
    }

    /**
     * 根据类型获取指标值，没有该指标时返回0
     */
    public Double getItemValue(int typeNumber) {
        // Same search as getItem, but a missing type gives 0.0, which a caller cannot tell apart
        // from a measured 0.
        for (QNScaleItemData itemData : allItems) {
            if (itemData.getType() == typeNumber) {
                return itemData.getValue();
            }
        }
        return 0.0;
    }

    /**
     * 获取此次测量的时间
     */
    public Date getMeasureTime() {
        // Null after unparcelling if it was null when written.
        return measureTime;
    }

    /**
     * 获取此次测量的体重
     */
    public double getWeight() {
        return weight;
    }

    /**
     * 此次测量时的身高
     */
    public double getHeight() {
        return height;
    }


    public int getHeightMode() {
        return heightMode;
    }

    /**
     * 加密后的50KHz阻抗
     */
    public int getResistance50() {
        // The value chosen in convertData, not the raw resistance from the scale.
        return resistance50;
    }

    /**
     * 加密后的500KHz阻抗
     */
    public int getResistance500() {
        return resistance500;
    }

    /**
     * 获取测量时的用户设置
     */
    public QNUser getQnUser() {
        // The clone made in convertData, with selfhood set, not the object the caller passed in.
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format, so the Parcel constructor must read the same fields
        // in the same order. A null measureTime is written as -1. The item list, device,
        // scaleData, the adjust values and curOriginResistances are not written.
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.measureTime != null ? this.measureTime.getTime() : -1);
        dest.writeString(this.hmac);
        dest.writeDouble(this.height);
        dest.writeInt(this.heightMode);
        dest.writeDouble(this.weight);
        dest.writeInt(this.resistance50);
        dest.writeInt(this.resistance500);
        dest.writeInt(this.scaleProtocolType);
        dest.writeInt(this.newEightModel);
        dest.writeString(this.barCode);
    }

    public QNScaleData(Parcel in) {
        // A fresh empty list, because items are not carried in the Parcel; getAllItem on an
        // unparcelled copy returns it empty.
        allItems = new ArrayList<>();
        this.user = in.readParcelable(QNUser.class.getClassLoader());
        long tmpMeasureTime = in.readLong();
        // -1 is the marker written for a null time, so it maps back to null.
        this.measureTime = tmpMeasureTime == -1 ? null : new Date(tmpMeasureTime);
        this.hmac = in.readString();
        this.height = in.readDouble();
        this.heightMode = in.readInt();
        this.weight = in.readDouble();
        this.resistance50 = in.readInt();
        this.resistance500 = in.readInt();
        this.scaleProtocolType = in.readInt();
        this.newEightModel = in.readInt();
        this.barCode = in.readString();
    }

    /**
     * Creator required by Parcelable; each instance is built through the Parcel constructor.
     */
    public static final Parcelable.Creator<QNScaleData> CREATOR = new Parcelable.Creator<QNScaleData>() {
        @Override
        public QNScaleData createFromParcel(Parcel source) {
            return new QNScaleData(source);
        }

        @Override
        public QNScaleData[] newArray(int size) {
            return new QNScaleData[size];
        }
    };


    /**
     * 构建指标项，值为空时取0
     */
    private QNScaleItemData newItem(int type, String name, String value, int valueType) {
        // Null or empty text gives 0. Any other text must parse as a double, since
        // Double.parseDouble throws NumberFormatException otherwise. buildMeasuredItems passes the
        // strings it formatted and leaves null the ones it skipped.
        QNScaleItemData data = new QNScaleItemData();
        data.setType(type);
        data.setName(name);
        data.setValue((TextUtils.isEmpty(value)) ? 0 : Double.parseDouble(value));
        data.setValueType(valueType);
        return data;
    }

    private List<QNScaleItemData> buildMeasuredItems(QNBleDevice device, BleScaleData scaleData, QNUser user) {
        // Height comes from the user rather than the measurement, and the unit from the global
        // QNConfig. Masses passed through convertByUnit use that unit and lbPrecision, while
        // percentages stay as measured.
        boolean isMale = user.isMale();
        double height = user.getHeight();
        double weight = scaleData.getWeight();
        double bmi = scaleData.getBmi();
        double bodyfat = scaleData.getBodyfat();
        double fatLH = scaleData.getFatLH();
        double fatRH = scaleData.getFatRH();
        double fatLF = scaleData.getFatLF();
        double fatRF = scaleData.getFatRF();
        double fatT = scaleData.getFatT();
        double subfat = scaleData.getSubfat();
        double visfat = scaleData.getVisfat();
        double water = scaleData.getWater();
        double bmr = scaleData.getBmr();
        double bodyAge = scaleData.getBodyAge();
        double muscle = scaleData.getMuscle();
        double bone = scaleData.getBone();
        double muscleMass = scaleData.getMuscleMass();
        double muscleLH = scaleData.getMuscleLH();
        double muscleRH = scaleData.getMuscleRH();
        double muscleLF = scaleData.getMuscleLF();
        double muscleRF = scaleData.getMuscleRF();
        double muscleT = scaleData.getMuscleT();
        double protein = scaleData.getProtein();
        double lbm = scaleData.getLbm();
        double score = scaleData.getScore();
        double bodyShape = scaleData.getBodyShape();
        double whr = scaleData.getWhr();
        // Read once here and applied to every mass conversion below, including the control values.
        int unit = QNConfigManager.getInstance().getQNConfig().getUnit();
        int lbPrecision = scaleData.getLbPrecision();
        // isChina is the negation of user.isAsia(). It selects the female standard-weight factor,
        // the BMI thresholds for obesity level and the BMI cut-offs for body type.
        boolean isChina = !user.isAsia();

        // isOldUser becomes 1 when either BleScanManager app-id check passes; only then does the
        // BMI and body-fat table further down overwrite the body type.
        int isOldUser = 0;
        if (BleScanManager.isRenphoAppId() || BleScanManager.isFitindexAppId()) {
            isOldUser = 1;
        }

        // Each text stays null unless its source value passes its check; newItem turns null into
        // 0, so every item below is still present.
        String leftUpperLimbFatMass = null;
        String rightUpperLimbFatMass = null;
        String leftLegFatMass = null;
        String rightLegFatMass = null;
        String trunkFatMass = null;
        String leftUpperLimbMuscle = null;
        String rightUpperLimbMuscle = null;
        String leftLegMuscle = null;
        String rightLegMuscle = null;
        String trunkMuscle = null;
        String leftArmMuscleRate = null;
        String rightArmMuscleRate = null;
        String leftLegMuscleRate = null;
        String rightLegMuscleRate = null;
        String trunkMuscleRate = null;
        String bodyFat = null;
        String leftUpperLimbFat = null;
        String rightUpperLimbFat = null;
        String leftLegFat = null;
        String rightLegFat = null;
        String trunkFat = null;
        String protein1 = null;
        String waterWeight = null;
        String hydration = null;
        String proteinWeight = null;
        String boneWeight = null;
        String boneRate = null;
        String muscleWeight = null;
        String muscleRate = null;
        String bmi1 = null;
        String visFat = null;
        String fatWeight = null;
        String bodyFatWeight = null;
        String subFat = null;
        String subFatWeight = null;
        String bmr1 = null;
        String lbm1 = null;
        String bodyAge1 = null;
        String bodyShape1 = null;
        String healthScore = null;
        String weightText = null;
        String standardWeight = null;
        String weightControl = null;
        String muscleControl = null;
        String fatControl = null;
        String normalWeight = null;
        String smi1 = null;
        String HWR = null;
        String obesity = null;
        String obesityLevel = null;


        // Every derived value needs positive weight and height; otherwise all texts stay null and
        // each item in the returned list has value 0.
        if (!(weight <= 0) && !(height <= 0)) {
            double convertedWeight = FbUtils.convertByUnit(weight, unit, lbPrecision);
            //标准体重
            double SW = FbUtils.roundToOneDecimal(((isMale ? 22 : (isChina ? 21.5 : 21)) * height * height) / 10000);
            // Weight in the configured unit; it is the base for every mass and rate below.
            weightText = FbUtils.formatNumber(FbUtils.roundToOneDecimal(convertedWeight));
            //体水分
            if (water > 0) {
                // The mass of a percentage component is percent × convertedWeight / 100; for
                // example, water 55 at 70 gives 38.5.
                waterWeight = FbUtils.formatNumber(FbUtils.roundToOneDecimal(water * convertedWeight / 100));
                hydration = FbUtils.formatNumber(water);
            }
            //蛋白质量
            if (protein > 0) {
                proteinWeight = FbUtils.formatNumber(FbUtils.roundToOneDecimal(protein * convertedWeight / 100));
            }
            //蛋白质
            if (water > 0 && bodyfat > 0 && bone > 0 && protein > 0) {
                // Protein is recomputed as what remains of 100 after water, body fat and the bone
                // share. For example, water 55, fat 20 and bone 3 of 70 (4.3%) give pr 79.3. A
                // measured protein of 20.7 then sums to 100 within 0.01 and is kept, while a
                // measured 18 becomes 100 − 79.3 = 20.7.
                double pr = water + bodyfat + FbUtils.roundToOneDecimal(FbUtils.convertByUnit(bone, unit, lbPrecision) / convertedWeight * 100);
                // 各成分之和已为100时保留测量的蛋白质
                double value = Math.abs(pr + protein - 100) < 0.01 ? protein : 100 - pr;
                protein1 = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value));
            }
            //骨量
            if (bone > 0) {
                double bo = FbUtils.convertByUnit(bone, unit, lbPrecision);
                boneWeight = FbUtils.formatNumber(FbUtils.roundToOneDecimal(bo));
                // The bone share is the converted bone over convertedWeight; for example, 3 of 70
                // gives 4.29 → 4.3.
                boneRate = FbUtils.formatNumber(FbUtils.roundToOneDecimal((bo / convertedWeight * 100)));
            }
            //肌肉
            if (muscle > 0) {
                muscleWeight = FbUtils.formatNumber(FbUtils.roundToOneDecimal((muscle * convertedWeight / 100)));
                muscleRate = FbUtils.formatNumber(muscle);

            }
            //BMI
            if (bmi > 0) {
                // BMI and the other already-computed percentages are formatted as they came from
                // the scale, without rounding here.
                bmi1 = FbUtils.formatNumber(bmi);
            }
            //内脏脂肪
            if (visfat >= 0) {
                visFat = FbUtils.formatNumber(visfat);
            }
            //肥胖度
            if (SW > 0) {
                // Uses the raw weight, not convertedWeight, against SW; for example, 70 with SW
                // 63.6 gives 110.06 → 110.1.
                obesity = FbUtils.formatNumber(FbUtils.roundToOneDecimal(weight / SW * 100));
            }

            if (bmi > 0) {
                double[] bmis;
                if (isChina) {
                    bmis = new double[]{18.5, 25, 30, 35, 40};
                } else {
                    bmis = new double[]{18.5, 23.1, 27.6, 32.6, 37.6};
                }
                // The level counts the thresholds that bmi reaches or exceeds, so it runs from 0
                // to 5. For example, BMI 26 with the isChina table passes 18.5 and 25 but not 30,
                // giving level 2; BMI 17 gives 0, and BMI 41 gives 5.
                int level = 0;
                for (double bmi_temp : bmis) {
                    if (bmi < bmi_temp) {
                        continue;
                    }
                    level++;
                }
                obesityLevel = String.valueOf(level);
            }
            //肌肉量
            if (muscleMass > 0) {
                // Muscle mass converted to the configured unit fills fatWeight, which becomes item
                // 13. Its share of convertedWeight fills normalWeight, which becomes item 124.
                double muscleWeight1 = FbUtils.convertByUnit(muscleMass, unit, lbPrecision);
                fatWeight = FbUtils.formatNumber(FbUtils.roundToOneDecimal(muscleWeight1));
                normalWeight = FbUtils.formatNumber(FbUtils.roundToOneDecimal(((muscleWeight1 / convertedWeight) * 100)));
            }

            // These five blocks convert the segment muscle masses for the left and right arms, the
            // left and right legs and the trunk. The next five blocks reuse the same conversion as
            // a share of convertedWeight.
            if (muscleLH > 0) {
                double value = FbUtils.convertByUnit(muscleLH, unit, lbPrecision);
                leftUpperLimbMuscle = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value));
            }

            if (muscleRH > 0) {
                double value = FbUtils.convertByUnit(muscleRH, unit, lbPrecision);
                rightUpperLimbMuscle = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value));
            }

            if (muscleLF > 0) {
                double value = FbUtils.convertByUnit(muscleLF, unit, lbPrecision);
                leftLegMuscle = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value));
            }

            if (muscleRF > 0) {
                double value = FbUtils.convertByUnit(muscleRF, unit, lbPrecision);
                rightLegMuscle = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value));
            }

            if (muscleT > 0) {
                double value = FbUtils.convertByUnit(muscleT, unit, lbPrecision);
                trunkMuscle = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value));
            }

            // For example, 3.2 of 70 gives 4.57 → 4.6.
            if (muscleLH > 0) {
                double value = FbUtils.convertByUnit(muscleLH, unit, lbPrecision);
                leftArmMuscleRate = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value / convertedWeight * 100));
            }

            if (muscleRH > 0) {
                double value = FbUtils.convertByUnit(muscleRH, unit, lbPrecision);
                rightArmMuscleRate = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value / convertedWeight * 100));
            }

            if (muscleLF > 0) {
                double value = FbUtils.convertByUnit(muscleLF, unit, lbPrecision);
                leftLegMuscleRate = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value / convertedWeight * 100));
            }

            if (muscleRF > 0) {
                double value = FbUtils.convertByUnit(muscleRF, unit, lbPrecision);
                rightLegMuscleRate = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value / convertedWeight * 100));
            }
            if (muscleT > 0) {
                double value = FbUtils.convertByUnit(muscleT, unit, lbPrecision);
                trunkMuscleRate = FbUtils.formatNumber(FbUtils.roundToOneDecimal(value / convertedWeight * 100));
            }

            //体脂率
            if (bodyfat > 0) {
                bodyFat = FbUtils.formatNumber(bodyfat);
            }

            // Segment fat values are treated as percentages. These five blocks compute masses as
            // percent × convertedWeight / 100, and the next five keep the percentage itself.
            if (fatLH > 0) {
                double value = FbUtils.roundToOneDecimal(fatLH * convertedWeight / 100);
                leftUpperLimbFatMass = FbUtils.formatNumber(value);
            }

            if (fatRH > 0) {
                double value = FbUtils.roundToOneDecimal(fatRH * convertedWeight / 100);
                rightUpperLimbFatMass = FbUtils.formatNumber(value);
            }

            if (fatLF > 0) {
                double value = FbUtils.roundToOneDecimal(fatLF * convertedWeight / 100);
                leftLegFatMass = FbUtils.formatNumber(value);
            }
            if (fatRF > 0) {
                double value = FbUtils.roundToOneDecimal(fatRF * convertedWeight / 100);
                rightLegFatMass = FbUtils.formatNumber(value);
            }

            if (fatT > 0) {
                double value = FbUtils.roundToOneDecimal(fatT * convertedWeight / 100);
                trunkFatMass = FbUtils.formatNumber(value);
            }

            if (fatLH > 0) {
                leftUpperLimbFat = FbUtils.formatNumber(fatLH);
            }
            if (fatRH > 0) {
                rightUpperLimbFat = FbUtils.formatNumber(fatRH);
            }
            if (fatLF > 0) {
                leftLegFat = FbUtils.formatNumber(fatLF);
            }

            if (fatRF > 0) {
                rightLegFat = FbUtils.formatNumber(fatRF);
            }
            if (fatT > 0) {
                trunkFat = FbUtils.formatNumber(fatT);
            }

            if (bodyfat > 0) {
                double value = FbUtils.roundToOneDecimal(bodyfat * convertedWeight / 100);
                bodyFatWeight = FbUtils.formatNumber(value);
            }

            // Subcutaneous fat yields both its percentage (item 4) and its mass (item 35).
            if (subfat > 0) {
                subFat = FbUtils.formatNumber(subfat);
                double value = FbUtils.roundToOneDecimal(subfat * convertedWeight / 100);
                subFatWeight = FbUtils.formatNumber(value);
            }

            //基础代谢
            if (bmr > 0) {
                bmr1 = FbUtils.formatNumber(bmr);
            }
            //瘦体重
            if (lbm > 0) {
                // Lean body mass is converted, then rounded to one decimal.
                double value = FbUtils.roundToOneDecimal(FbUtils.convertByUnit(lbm, unit, lbPrecision));
                lbm1 = FbUtils.formatNumber(value);
            }

            //身体年龄
            if (bodyAge > 0) {
                bodyAge1 = FbUtils.formatNumber(bodyAge);
            }

            if (visfat >= 0) {
                double[] finalRecDataArr = new double[]{8, 10, 13, 15};
                for (int i = 0; i < finalRecDataArr.length; i++) {
                    double value = finalRecDataArr[i];
                }
            }

            if (bodyShape > 0) {
                bodyShape1 = FbUtils.formatNumber(bodyShape);
            }

            // Applies only when isOldUser is 1. Each later matching if overwrites bodyShape1; if
            // none matches, the formatted scale value or null remains. isChina uses BMI cut-offs
            // 18.5/25/30, otherwise 18.5/24/28. Body-fat cut-offs are 10/20/26 for males and
            // 18/28/36 otherwise. For example, an isChina male with BMI 22 and fat 15 gets "4",
            // and with BMI 26 and fat 30 gets "6".
            if (isOldUser == 1) {
                if (isChina) {
                    if (isMale) {  //男
                        if ((bmi < 18.5 && bodyfat > 26) || (bmi >= 18.5 && bmi < 25 && bodyfat > 20)) {
                            bodyShape1 = "1";
                        }
                        if (bmi < 18.5 && bodyfat >= 10 && bodyfat <= 26) {
                            bodyShape1 = "2";
                        }
                        if (bmi < 18.5 && bodyfat < 10) {
                            bodyShape1 = "3";
                        }
                        if (bmi >= 18.5 && bmi < 25 && bodyfat >= 10 && bodyfat <= 20) {
                            bodyShape1 = "4";
                        }
                        if (bmi >= 18.5 && bmi < 25 && bodyfat < 10) {
                            bodyShape1 = "5";
                        }
                        if (bmi >= 25 && bodyfat > 26) {
                            bodyShape1 = "6";
                        }
                        if (bmi >= 25 && bodyfat > 20 && bodyfat <= 26) {
                            bodyShape1 = "7";
                        }
                        if (bmi >= 25 && bmi < 30 && bodyfat <= 20) {
                            bodyShape1 = "8";
                        }
                        if (bmi >= 30 && bodyfat <= 20) {
                            bodyShape1 = "9";
                        }
                    } else {
                        if ((bmi < 18.5 && bodyfat > 36) || (bmi >= 18.5 && bmi < 25 && bodyfat > 28)) {
                            bodyShape1 = "1";
                        }
                        if (bmi < 18.5 && bodyfat >= 18 && bodyfat <= 36) {
                            bodyShape1 = "2";
                        }
                        if (bmi < 18.5 && bodyfat < 18) {
                            bodyShape1 = "3";
                        }
                        if (bmi >= 18.5 && bmi < 25 && bodyfat >= 18 && bodyfat <= 28) {
                            bodyShape1 = "4";
                        }
                        if (bmi >= 18.5 && bmi < 25 && bodyfat < 18) {
                            bodyShape1 = "5";
                        }
                        if (bmi >= 25 && bodyfat > 36) {
                            bodyShape1 = "6";
                        }
                        if (bmi >= 25 && bodyfat > 28 && bodyfat <= 36) {
                            bodyShape1 = "7";
                        }
                        if (bmi >= 25 && bmi < 30 && bodyfat <= 28) {
                            bodyShape1 = "8";
                        }
                        if (bmi >= 30 && bodyfat <= 28) {
                            bodyShape1 = "9";
                        }
                    }
                } else {
                    if (isMale) {  //男
                        if ((bmi < 18.5 && bodyfat > 26) || (bmi >= 18.5 && bmi < 24 && bodyfat > 20)) {
                            bodyShape1 = "1";
                        }
                        if (bmi < 18.5 && bodyfat >= 10 && bodyfat <= 26) {
                            bodyShape1 = "2";
                        }
                        if (bmi < 18.5 && bodyfat < 10) {
                            bodyShape1 = "3";
                        }
                        if (bmi >= 18.5 && bmi < 24 && bodyfat >= 10 && bodyfat <= 20) {
                            bodyShape1 = "4";
                        }
                        if (bmi >= 18.5 && bmi < 24 && bodyfat < 10) {
                            bodyShape1 = "5";
                        }
                        if (bmi >= 24 && bodyfat > 26) {
                            bodyShape1 = "6";
                        }
                        if (bmi >= 24 && bodyfat > 20 && bodyfat <= 26) {
                            bodyShape1 = "7";
                        }
                        if (bmi >= 24 && bmi < 28 && bodyfat <= 20) {
                            bodyShape1 = "8";
                        }
                        if (bmi >= 28 && bodyfat <= 20) {
                            bodyShape1 = "9";
                        }
                    } else {
                        if ((bmi < 18.5 && bodyfat > 36) || (bmi >= 18.5 && bmi < 24 && bodyfat > 28)) {
                            bodyShape1 = "1";
                        }
                        if (bmi < 18.5 && bodyfat >= 18 && bodyfat <= 36) {
                            bodyShape1 = "2";
                        }
                        if (bmi < 18.5 && bodyfat < 18) {
                            bodyShape1 = "3";
                        }
                        if (bmi >= 18.5 && bmi < 24 && bodyfat >= 18 && bodyfat <= 28) {
                            bodyShape1 = "4";
                        }
                        if (bmi >= 18.5 && bmi < 24 && bodyfat < 18) {
                            bodyShape1 = "5";
                        }
                        if (bmi >= 24 && bodyfat > 36) {
                            bodyShape1 = "6";
                        }
                        if (bmi >= 24 && bodyfat > 28 && bodyfat <= 36) {
                            bodyShape1 = "7";
                        }
                        if (bmi >= 24 && bmi < 28 && bodyfat <= 28) {
                            bodyShape1 = "8";
                        }
                        if (bmi >= 28 && bodyfat <= 28) {
                            bodyShape1 = "9";
                        }
                    }
                }
            }


            // Runs only when water, protein, bone, lbm and body fat are all positive. Standard
            // lean mass LBW adds sex-specific shares of SW for water, protein and bone, each
            // converted and rounded on its own.
            if (water > 0 && protein > 0 && bone > 0 && lbm > 0 && bodyfat > 0) {
                double inwk;
                double prwk;
                if (isMale) {
                    inwk = 0.62406;
                    prwk = 0.16785;
                } else {
                    inwk = 0.56705;
                    prwk = 0.1526;
                }

                double BO = isMale ? 0.05782 : 0.05235;
                // 标准去脂体重 = 水分 + 蛋白质 + 骨量 各自的标准值之和
                double LBW = FbUtils.roundToOneDecimal(FbUtils.convertByUnit(inwk * SW, unit, lbPrecision))
                        + FbUtils.roundToOneDecimal(FbUtils.convertByUnit(SW * prwk, unit, lbPrecision))
                        + FbUtils.roundToOneDecimal(FbUtils.convertByUnit(SW * BO, unit, lbPrecision));
                double lbmValue = FbUtils.roundToOneDecimal(FbUtils.convertByUnit(lbm, unit, lbPrecision));
                // smw is the muscle gap, LBW minus converted lean mass, floored at 0. For example,
                // if convertByUnit leaves values unchanged, a male with SW 63.6 gets 39.7 + 10.7 +
                // 3.7 = 54.1; lbm 50 gives smw 4.1, and lbm 56 gives 0.
                double smw = LBW > lbmValue ? FbUtils.roundToOneDecimal(LBW - lbmValue) : 0;

                //肌肉控制
                muscleControl = FbUtils.formatNumber(smw);
                // Current fat mass in the configured unit.
                double low = FbUtils.roundToOneDecimal(bodyfat * convertedWeight / 100);
                // Target fat share: 15% for males, 23% otherwise.
                double Subcutaneous = (isMale ? 15 : 23) / 100.0;
                // Solves (fat + x) / (weight + smw + x) = s for x. For example, a male at 70 with
                // 17.5 fat and smw 4.1 gives (0.615 + 10.5 − 17.5) / 0.85 = −7.51 → −7.5. Weight
                // control is then 4.1 − 7.5 = −3.4, and standard weight is 70 + 4.1 − 7.5 = 66.6.
                double fatCon = FbUtils.roundToOneDecimal((Subcutaneous * smw + Subcutaneous * convertedWeight - low) / (1 - Subcutaneous));
                //脂肪控制
                fatControl = FbUtils.formatNumber(fatCon);
                //体重控制
                weightControl = FbUtils.formatNumber(FbUtils.roundToOneDecimal(smw + fatCon));
                //标准体重
                standardWeight = FbUtils.formatNumber(FbUtils.roundToOneDecimal(convertedWeight + smw + fatCon));

            }

            // Needs all four limb muscle values. It sums the raw, unconverted limb masses and
            // divides by height in metres squared; for example, 3 + 3 + 9 + 9 = 24 at 170 cm gives
            // 24 / 2.89 = 8.30 → 8.3.
            if (muscleLH > 0 && muscleRH > 0 && muscleLF > 0 && muscleRF > 0) {
                double smi2 = (muscleLH + muscleRH + muscleLF + muscleRF) / ((height / 100) * (height / 100));
                smi1 = FbUtils.formatNumber(FbUtils.roundToOneDecimal(smi2));
            }

            // Waist-hip ratio and health score are formatted as measured, only when positive.
            if (whr > 0) {
                HWR = FbUtils.formatNumber(whr);
            }

            if (score > 0) {
                healthScore = FbUtils.formatNumber(score);
            }

        }

        // Fifty items are appended in this fixed order whatever was computed above; skipped values
        // arrive as 0.
        List<QNScaleItemData> items = new ArrayList<>();

        QNScaleItemData weightItem = newItem(1, "weight", weightText, 0);
        items.add(weightItem);

        QNScaleItemData indicatorWaterWeight = newItem(23, "water content", waterWeight, 0);
        items.add(indicatorWaterWeight);

        QNScaleItemData indicatorHydration = newItem(6, "body water rate", hydration, 0);
        items.add(indicatorHydration);

        QNScaleItemData indicatorProteinWeight = newItem(24, "protein mass", proteinWeight, 0);
        items.add(indicatorProteinWeight);

        QNScaleItemData indicatorProtein = newItem(11, "protein", protein1, 0);
        items.add(indicatorProtein);

        QNScaleItemData indicatorBoneWeight = newItem(8, "bone mass", boneWeight, 0);
        items.add(indicatorBoneWeight);

        QNScaleItemData indicatorBoneRate = newItem(123, "mineral salt rate", boneRate, 0);
        items.add(indicatorBoneRate);

        QNScaleItemData indicatorMuscleWeight = newItem(112, "skeletal muscle mass", muscleWeight, 0);
        items.add(indicatorMuscleWeight);

        QNScaleItemData indicatorMuscleRate = newItem(7, "muscle rate", muscleRate, 0);
        items.add(indicatorMuscleRate);

        QNScaleItemData indicatorBMI = newItem(2, "BMI", bmi1, 0);
        items.add(indicatorBMI);

        QNScaleItemData indicatorVisFat = newItem(5, "visceral fat", visFat, 1);
        items.add(indicatorVisFat);

        QNScaleItemData indicatorObesity = newItem(22, "obesity degree", obesity, 0);
        items.add(indicatorObesity);

        QNScaleItemData indicatorObesityItem = newItem(38, "obesity level", obesityLevel, 1);
        items.add(indicatorObesityItem);

        QNScaleItemData indicatornormalWeight = newItem(13, "muscle mass", fatWeight, 0);
        items.add(indicatornormalWeight);

        QNScaleItemData indicatornormalWeight1 = newItem(124, "muscle mass rate", normalWeight, 0);
        items.add(indicatornormalWeight1);

        QNScaleItemData indicatorSinewLeftArm = newItem(102, "left upper limb muscle weight", leftUpperLimbMuscle, 0);
        items.add(indicatorSinewLeftArm);

        QNScaleItemData indicatorSinewRightArm = newItem(101, "right upper limb muscle weight", rightUpperLimbMuscle, 0);
        items.add(indicatorSinewRightArm);

        QNScaleItemData indicatorSinewLeftLeg = newItem(105, "lower left muscle weight", leftLegMuscle, 0);
        items.add(indicatorSinewLeftLeg);

        QNScaleItemData indicatorSinewRightLeg = newItem(104, "lower right muscle weight", rightLegMuscle, 0);
        items.add(indicatorSinewRightLeg);

        QNScaleItemData indicatorSinewTrunk = newItem(103, "trunk muscle weight", trunkMuscle, 0);
        items.add(indicatorSinewTrunk);


        QNScaleItemData indicatorLeftArmRate = newItem(118, "left arm muscle ratio", leftArmMuscleRate, 0);
        items.add(indicatorLeftArmRate);

        QNScaleItemData indicatorRightArmRate = newItem(119, "right arm muscle rate", rightArmMuscleRate, 0);
        items.add(indicatorRightArmRate);

        QNScaleItemData indicatorLeftLegRate = newItem(121, "left leg muscle ratio", leftLegMuscleRate, 0);
        items.add(indicatorLeftLegRate);

        QNScaleItemData indicatorRightLegRate = newItem(122, "right lower limb muscle ratio", rightLegMuscleRate, 0);
        items.add(indicatorRightLegRate);

        QNScaleItemData indicatorTrunkRate = newItem(120, "sinew trunk ratio", trunkMuscleRate, 0);
        items.add(indicatorTrunkRate);

        QNScaleItemData indicatorbodyFatRate = newItem(3, "body fat rate", bodyFat, 0);
        items.add(indicatorbodyFatRate);


        QNScaleItemData indicatorLeftArmWeight = newItem(114, "left upper limb fat mass", leftUpperLimbFatMass, 0);
        items.add(indicatorLeftArmWeight);

        QNScaleItemData indicatorRightArmWeight = newItem(113, "right upper limb fat mass", rightUpperLimbFatMass, 0);
        items.add(indicatorRightArmWeight);

        QNScaleItemData indicatorLeftLegWeight = newItem(117, "left leg fat mass", leftLegFatMass, 0);
        items.add(indicatorLeftLegWeight);

        QNScaleItemData indicatorRightLegWeight = newItem(116, "right leg fat mass", rightLegFatMass, 0);
        items.add(indicatorRightLegWeight);

        QNScaleItemData indicatorTrunkWeight = newItem(115, "trunk fat mass", trunkFatMass, 0);
        items.add(indicatorTrunkWeight);

        QNScaleItemData indicatorLeftArm = newItem(107, "left upper limb fat", leftUpperLimbFat, 0);
        items.add(indicatorLeftArm);

        QNScaleItemData indicatorRightArm = newItem(106, "right upper limb fat", rightUpperLimbFat, 0);
        items.add(indicatorRightArm);

        QNScaleItemData indicatorLeftLeg = newItem(110, "left leg fat", leftLegFat, 0);
        items.add(indicatorLeftLeg);

        QNScaleItemData indicatorRightLeg = newItem(109, "right leg fat", rightLegFat, 0);
        items.add(indicatorRightLeg);

        QNScaleItemData indicatorTrunk = newItem(108, "trunk fat", trunkFat, 0);
        items.add(indicatorTrunk);


        QNScaleItemData indicatorFatWeight = newItem(21, "fat mass", bodyFatWeight, 0);
        items.add(indicatorFatWeight);

        QNScaleItemData indicatorSubFat = newItem(4, "subcutaneous fat", subFat, 0);
        items.add(indicatorSubFat);


        QNScaleItemData indicatorBodyFatWeight = newItem(35, "subcutaneous fat mass", subFatWeight, 0);
        items.add(indicatorBodyFatWeight);

        QNScaleItemData indicatorBMR = newItem(9, "BMR", bmr1, 1);
        items.add(indicatorBMR);


        QNScaleItemData indicatorLBM = newItem(12, "lean body weight", lbm1, 0);
        items.add(indicatorLBM);


        QNScaleItemData indicatorBodyAge = newItem(14, "metabolic age", bodyAge1, 1);
        items.add(indicatorBodyAge);

        QNScaleItemData indicatorBodyShape = newItem(10, "body type", bodyShape1, 1);
        items.add(indicatorBodyShape);

        QNScaleItemData weightControl1 = newItem(28, "weight control", weightControl, 0);
        items.add(weightControl1);

        QNScaleItemData muscleControl2 = newItem(30, "muscle control", muscleControl, 0);
        items.add(muscleControl2);

        QNScaleItemData fatControl3 = newItem(29, "fat control", fatControl, 0);
        items.add(fatControl3);

        //标准体重

        QNScaleItemData indicatorStandardWeight = newItem(27, "stand weight", standardWeight, 0);
        items.add(indicatorStandardWeight);

        QNScaleItemData SMI = newItem(36, "smi", smi1, 0);
        items.add(SMI);

        QNScaleItemData WAISTL = newItem(37, "waist-hip ratio", HWR, 0);
        items.add(WAISTL);

        QNScaleItemData indicatorHealthScore = newItem(15, "health score", healthScore, 0);
        items.add(indicatorHealthScore);

        FileData.ModelsBean model;

        // A null device falls back to the default model and logs an error instead of failing, so
        // heart rate and heart index then follow the default flags.
        if (device == null) {
            model = FileDataCache.createDefaultModel();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNScaleData", "构建测量数据时，当前设备为null"));
        } else {
            model = FileDataCache.findModel(device.getModeId());
        }

        //心率
        if (scaleData.getHeartRate() >= 0 || model.isNeedShow(16)) {
            // Same rule as in convertData: a reading of 0 or more is always added, while a
            // negative one appears only as 0.0 when the model shows type 16.
            QNScaleItemData scoreItem = new QNScaleItemData();
            scoreItem.setName("heart rate");
            scoreItem.setType(16);
            scoreItem.setValue(scaleData.getHeartRate() >= 0 ? scaleData.getHeartRate() : 0.0);
            scoreItem.setValueType(1);
            items.add(scoreItem);
        }

        //心脏指数
        if (model.isNeedShow(17)) {
            QNScaleItemData scoreItem = new QNScaleItemData();
            scoreItem.setName("heart index");
            scoreItem.setType(17);
            scoreItem.setValue(scaleData.getHeartIndex());
            scoreItem.setValueType(0);
            items.add(scoreItem);
        }

        // Five BodyComposition items close the list unconditionally; they are built from the clone
        // in this.user, with the eight flag false.
        items.add(BodyComposition.buildItemData(this.user, scaleData, 32, false));
        items.add(BodyComposition.buildItemData(this.user, scaleData, 111, false));
        items.add(BodyComposition.buildItemData(this.user, scaleData, 26, false));
        items.add(BodyComposition.buildItemData(this.user, scaleData, 31, false));
        items.add(BodyComposition.buildItemData(this.user, scaleData, 25, false));

        return items;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCur_origin_resistances(String curOriginResistances) {
        this.curOriginResistances = curOriginResistances;
    }

    public int getNewEightModel() {
        return newEightModel;
    }

    public void setNewEightModel(int newEightModel) {
        this.newEightModel = newEightModel;
    }

    public void setFatThreshold(@NonNull String hmac, @NonNull Double fatThreshold, QNResultCallback callback) {
        // An empty hmac is rejected through the callback without parsing. Every path calls the
        // callback, so it must not be null.
        if (TextUtils.isEmpty(hmac)) {
            QNBleLogger.e(SdkUtils.prependSdkTag(tag, "setFatThreshold,hmac 传入为空"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        try {
            // Parses the argument hmac, not this object's own. Any exception from here on, such as
            // a parse failure or a null user or device, is reported as ERROR_ILLEGAL_ARGUMENT.
            HmacData hmacJsonInfo = HmacUtils.parseHmacData(hmac);
            boolean isEightData = hmacJsonInfo.getEightFlag() == 1;
            QNBleLogger.e(SdkUtils.prependSdkTag(tag, "setFatThreshold isEightHmac " + isEightData));
            //每次这个定制参数上一次修改的值
            resistance50Adjust = hmacJsonInfo.getResistance50Adjust();
            resistance500Adjust = hmacJsonInfo.getResistance500Adjust();
            // A four-electrode hmac needs a non-zero 50 kHz adjust value; an eight-electrode hmac
            // is accepted with 0.
            if (resistance50Adjust == 0 && !isEightData) {
                QNBleLogger.e(SdkUtils.prependSdkTag(tag, "hmac 上一次传入值为0"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            // Combines the two adjust values from the hmac with the requested fat threshold.
            BaselineResistanceAdjust adjustParams = new BaselineResistanceAdjust(resistance50Adjust, resistance500Adjust, fatThreshold);

            double weight = hmacJsonInfo.getWeight();
            // For an eight-electrode hmac, the ten segment resistances at 20 and 100 are copied
            // into the adjust parameters: arms into the H fields, legs into the F fields and trunk
            // into T. The weight is copied as well.
            if (isEightData) {
                double RES20_RA = hmacJsonInfo.getRes20RightArm();
                double RES20_LA = hmacJsonInfo.getRes20LeftArm();
                double RES20_T = hmacJsonInfo.getRes20Trunk();
                double RES20_RL = hmacJsonInfo.getRes20RightLeg();
                double RES20_LL = hmacJsonInfo.getRes20LeftLeg();

                double RES100_RA = hmacJsonInfo.getRes100RightArm();
                double RES100_LA = hmacJsonInfo.getRes100LeftArm();
                double RES100_T = hmacJsonInfo.getRes100Trunk();
                double RES100_RL = hmacJsonInfo.getRes100RightLeg();
                double RES100_LL = hmacJsonInfo.getRes100LeftLeg();

                adjustParams.resistanceRH20 = RES20_RA;
                adjustParams.resistanceLH20 = RES20_LA;
                adjustParams.resistanceT20 = RES20_T;
                adjustParams.resistanceRF20 = RES20_RL;
                adjustParams.resistanceLF20 = RES20_LL;

                adjustParams.resistanceRH100 = RES100_RA;
                adjustParams.resistanceLH100 = RES100_LA;
                adjustParams.resistanceT100 = RES100_T;
                adjustParams.resistanceRF100 = RES100_RL;
                adjustParams.resistanceLF100 = RES100_LL;

                adjustParams.weight = weight;
                hmacJsonInfo.getMeasureTime();
            }
            // Wraps the stored scaleData and a BleUser built from the stored user, so convertData
            // must have run first; on an unparcelled instance, scaleData and device are null.
            ScaleMeasuredBean before = new ScaleMeasuredBean();
            before.setScaleProtocolType(this.getScaleProtocolType());
            before.setData(scaleData);
            QNUser user = this.user;
            BleUser bleUser = user.convertToBleUser(user, device.isUserScale());
            before.setUser(bleUser);
            // Category comes from this object's own hmac. If parsing fails it stays 0, which
            // selects the false branch below.
            int category = 0;
            try {
                category = HmacUtils.parseHmacData(getHmac()).getCategory();
            } catch (Exception e) {

            }
            QNBleLogger.d(SdkUtils.prependSdkTag(tag, "category: " + category));
            // The branch follows the stored scaleData's eight flag, which can differ from the hmac
            // flag checked above. Category 1 passes true to eightElectrodesAdjustResistance;
            // four-electrode data goes through generate with the adjust parameters.
            if (scaleData.isEightData()) {
                if (category == 1) {
                    adjustParams.eightElectrodesAdjustResistance(before, true, bleUser);
                } else {
                    adjustParams.eightElectrodesAdjustResistance(before, false, bleUser);
                }
            } else {
                before.generate(false, adjustParams);
            }
            // Rebuilds resistances, hmac and items from the same scaleData with the adjust fields
            // now set, then reports OK.
            this.convertData(device, scaleData, user);
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } catch (Exception e) {
            QNBleLogger.e(SdkUtils.prependSdkTag(tag, "hmac 传入的加密字符串有错误"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
        }

    }
}
