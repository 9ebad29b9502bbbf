/*
 * Turns stored hmac strings into SDK objects and picks a body-calculation algorithm for a user and
 * device. Each hmac path goes through HmacUtils.parseHmacData into an HmacData. It then copies
 * either weight, time and resistances into an EightResistanceData, or model, mac and type flags
 * into a QNBleDevice. The pair and device converters catch any exception, log it and return null,
 * so their callers must check for null. matchAlgorithm layers three sources, with later rules
 * overriding earlier ones: the user's shape and goal, then the device's calculation type, then the
 * user's own selfhood value.
 */
package com.qn.device.out;

import android.text.TextUtils;
import android.util.Pair;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.EightResistanceData;
import com.qn.device.bean.HmacData;

import org.json.JSONException;

import app.auth.SdkUtils;
import hmac.parse.HmacUtils;
import app.weight.JsonStringBuilder;

public class HmacConverter {

    private static final String TAG = "CalcHelper1";
    
    /**
     * 将存储的 8 电极 Hmac 字符串转为 EightResistanceData
     *
     * @param hmac       当前 Hmac 字符串
     * @param otherHmac  另一条 Hmac 字符串，如果此值非空，则用来获取阻抗使用
     */
    public static Pair<EightResistanceData, EightResistanceData> convertHmacToResistancePair(String hmac, String otherHmac) {

        // A parse failure in either string, including a missing split index, makes the whole
        // result null rather than a half-filled pair.
        try {
            EightResistanceData data = parseEightResistanceData(hmac, false);
            // When otherHmac is empty the second element is a blank EightResistanceData, not null,
            // so a successful call returns two objects.
            EightResistanceData otherData = new EightResistanceData();
            if(!TextUtils.isEmpty(otherHmac)) {
                // The second string is parsed with isSecond true, so its resistances come from the
                // per-limb getters even if it carries an originResistances list.
                otherData = parseEightResistanceData(otherHmac, true);
            }
            return new Pair<>(data, otherData);
        } catch (Exception e) {
            QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "getEightResistanceDataFromHmac出错  " + e));
            return null;
        }
    }
    
    /**
     * isNewModel is unboxed, so a null Boolean throws NullPointerException, as does a null user at
     * convertToBleUser; unlike the other converters nothing here is caught.
     */
    public static BleUser toBleUser(QNUser user, Boolean isNewModel) {
        QNBleLogger.e(SdkUtils.prependSdkTag(TAG,
                "convertQNUserToBleUser", "user 为" + user));
        BleUser bleUser = user.convertToBleUser(user, isNewModel.booleanValue());
        QNBleLogger.e(SdkUtils.prependSdkTag(TAG,
                "convertQNUserToBleUser bleUser 为" + bleUser));
        return bleUser;
    }
    
    /**
     * Builds one EightResistanceData from an hmac. When isSecond is true, or originResistances is
     * empty, the per-limb getters are used; otherwise the comma list wins. Parse errors propagate
     * to the caller.
     */
    private static EightResistanceData parseEightResistanceData(String hmac, boolean isSecond) throws JSONException {
        HmacData hmacData = HmacUtils.parseHmacData(hmac);
        double weight = hmacData.getWeight();
        
        EightResistanceData data = new EightResistanceData();
        data.setWeight(weight);
        // The hmac's measure time is in seconds, as the timestamp is.
        data.setTimestamp(hmacData.getMeasureTime());
        
        String originResistances = hmacData.getOriginResistances();
        if (TextUtils.isEmpty(originResistances) || isSecond) {
            data.setResistanceRH20(hmacData.getRes20RightArm());
            data.setResistanceLH20(hmacData.getRes20LeftArm());
            data.setResistanceT20(hmacData.getRes20Trunk());
            data.setResistanceRF20(hmacData.getRes20RightLeg());
            data.setResistanceLF20(hmacData.getRes20LeftLeg());
            data.setResistanceRH100(hmacData.getRes100RightArm());
            data.setResistanceLH100(hmacData.getRes100LeftArm());
            data.setResistanceT100(hmacData.getRes100Trunk());
            data.setResistanceRF100(hmacData.getRes100RightLeg());
            data.setResistanceLF100(hmacData.getRes100LeftLeg());
        } else {
            // The list needs at least ten numbers, in an order different from the setters. Indices
            // 0 to 4 hold the 20 values for left arm, right arm, left leg, right leg and trunk; 5
            // to 9 hold the same limbs at 100. For example split[1] feeds RH20 and split[6] feeds
            // RH100. Fewer entries throw ArrayIndexOutOfBoundsException, and non-numbers throw
            // NumberFormatException.
            String[] split = originResistances.split(",");
            data.setResistanceRH20(Double.parseDouble(split[1]));
            data.setResistanceLH20(Double.parseDouble(split[0]));
            data.setResistanceT20(Double.parseDouble(split[4]));
            data.setResistanceRF20(Double.parseDouble(split[3]));
            data.setResistanceLF20(Double.parseDouble(split[2]));
            data.setResistanceRH100(Double.parseDouble(split[6]));
            data.setResistanceLH100(Double.parseDouble(split[5]));
            data.setResistanceT100(Double.parseDouble(split[9]));
            data.setResistanceRF100(Double.parseDouble(split[8]));
            data.setResistanceLF100(Double.parseDouble(split[7]));
        }
        return data;
    }

    public static QNBleDevice toQNBleDevice(String hmac) {

        try {
            HmacData hmacData = HmacUtils.parseHmacData(hmac);
            int userScaleFlag = hmacData.getUserScaleFlag();
            String modelId = hmacData.getModelId();
            String mac = hmacData.getMac();
            QNBleDevice device = new QNBleDevice().applyModel(modelId, mac);
            int category = hmacData.getCategory();
            // Only category 0 marks the device as wifi-capable; any other category sets it false.
            device.setSupportWifi(category == 0);
            // Device type 140 is applied only when userScaleFlag is 1; otherwise the type is left
            // as applyModel produced it.
            if (userScaleFlag == 1) {
                device.setDeviceType(140);
            }
            // New eight-electrode scales change only the decoder type to 152, leaving the device
            // type set above untouched.
            if (hmacData.isNewEightScale()) {
                device.setDecoderDeviceType(152);
            }
            return device;
        } catch (Exception e) {
            QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "qnBleDeviceByHmac出错  " + e));
            return null;
        }
    }

    /**
     * Both user and device must be non-null, since their getters are called without checks. The
     * result is null only when the shape/goal match gives -1.
     */
    public static Integer matchAlgorithm(QNUser user, QNBleDevice device) {
        
        int algBody = JsonStringBuilder.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "getRealMethod", "体型目标匹配算法 " + algBody));
    
        QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "getRealMethod", "设备算法 " + device.getWeightCalculateType()));
        QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "getRealMethod", "isSelfhoodValid " + user.isSelfhoodValid()));
        QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "getRealMethod", "Selfhood " + user.getSelfhood()));
        // -1 returns null before the device and selfhood rules run, so even a valid selfhood is
        // ignored in this case.
        if (algBody == -1) {
            return null;
        }
        // Shape/goal results 0 and 10 fall back to the device's own calculation type.
        if (algBody == 0 || algBody == 10) {
            algBody = device.getWeightCalculateType();
        }
        
        int algDevice = device.getWeightCalculateType();
        int algSelf;
        // Device type 8 forces 8 and device type 12 forces 1; otherwise algBody stands, and a
        // valid selfhood then overrides all of these. For example, algBody 3 on a device of type
        // 12 gives 1, and the same with a valid selfhood of 5 gives 5.
        int algFinal = algBody;
        if (algDevice == 8) {
            algFinal = 8;
        } else if (algDevice == 12) {
            algFinal = 1;
        }
        
        if (user.isSelfhoodValid()) {
            algSelf = user.getSelfhood();
            algFinal = algSelf;
        }
        
        QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "getRealMethod", "最终得到算法 " + algFinal));
        
        return algFinal;
    }
    
}
