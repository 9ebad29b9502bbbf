/*
 * Adjusts a scale measurement before it is handed on. calcLanreTixData reaches the device, last
 * user and data listener through a weakly held DataEventReceiver, fetches the last hmac string
 * from the listener and reads three device flags. adjustVisitorData then copies a comma-separated
 * origin resistance string into the measurement's resistance fields. calcEightToDC runs one of two
 * body-composition calculations on the BleScaleData in place, chosen by the Kalman flag. The same
 * bean that came in is returned, changed in place, and failures inside the calculation are logged
 * rather than thrown.
 */
package lanretix;

import android.text.TextUtils;

import com.dravanex.scale.config.LanreTixAdjust;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.bean.HmacData;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.listener.QNUserScaleDataListener;
import com.qn.device.listener.QNWspScaleDataListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;
import com.qn.device.out.DataEventReceiver;

import java.lang.ref.WeakReference;

import util.BleLogger;
import util.HmacParser;

/**
 * 游客数据，默认处理方式
 */

public class DefaultLanreTixAdjustor implements LanreTixAdjust {

    /**
     * Held weakly so this adjustor does not keep the receiver reachable; once the receiver is
     * collected, get() returns null and calcLanreTixData falls back to its defaults. The reference
     * is a raw type, so the value is cast where it is read.
     */
    public WeakReference receiver;

    /**
     * The receiver may be null; calcLanreTixData then falls back to an empty hmac and all
     * device flags false.
     */
    public DefaultLanreTixAdjustor(DataEventReceiver receiver) {
        this.receiver = new WeakReference<>(receiver);
    }

    /**
     * 解析原始阻抗字符串写入数据后, 调用八电极计算
     */

    public final ScaleMeasuredBean adjustVisitorData(String hmac, ScaleMeasuredBean scaleMeasuredBean,boolean eightUserFlags, boolean kalmanScale, boolean eightDC, boolean eightScale) {

        // The data object is changed in place, so the resistance values set below are the ones
        // calcEightToDC reads through the same reference.
        BleScaleData bleScaleData = scaleMeasuredBean.getData();

        String originResistance = bleScaleData.getOriginResistances();
        // isEmpty covers both null and "", so a missing string skips parsing and the resistance
        // fields keep whatever values they already had.
        if (!TextUtils.isEmpty(originResistance)) {
            String[] origins = originResistance.split(",");
            // With fewer than ten entries no field is touched, and entries after the tenth are
            // ignored. The order is left hand, right hand, left foot, right foot, trunk at 20,
            // then the same five at 100. The values go into the Resistance fields, not the
            // OriginResistance ones. A non-numeric entry makes Double.parseDouble throw
            // NumberFormatException, which leaves this method, because parsing sits outside the
            // try in calcEightToDC.
            if (origins.length >= 10) {
                bleScaleData.setResistanceLH20(Double.parseDouble(origins[0]));
                bleScaleData.setResistanceRH20(Double.parseDouble(origins[1]));

                bleScaleData.setResistanceLF20(Double.parseDouble(origins[2]));
                bleScaleData.setResistanceRF20(Double.parseDouble(origins[3]));

                bleScaleData.setResistanceT20(Double.parseDouble(origins[4]));
                bleScaleData.setResistanceLH100(Double.parseDouble(origins[5]));
                bleScaleData.setResistanceRH100(Double.parseDouble(origins[6]));
                bleScaleData.setResistanceLF100(Double.parseDouble(origins[7]));
                bleScaleData.setResistanceRF100(Double.parseDouble(origins[8]));
                bleScaleData.setResistanceT100(Double.parseDouble(origins[9]));
            }

        }
        // The arguments are reordered here to match calcEightToDC's parameter list, which takes
        // the data object and puts the eight-electrode flag before the Kalman and DC flags.
        calcEightToDC(hmac,scaleMeasuredBean, eightUserFlags,bleScaleData, eightScale, kalmanScale, eightDC);
        return scaleMeasuredBean;
    }

    /**
     * 八电极
     */
    public static void calcEightToDC(String hmac, ScaleMeasuredBean scaleMeasuredBean,boolean eightUserFlags,
                                     BleScaleData data, boolean eightScale, boolean kalmanScale,boolean eightDC) {
        try {
            BleLogger.logInfo("calcEightToDC", "calcEightToDC");
            // hmacData stays null when no hmac was supplied. A parse failure jumps to the catch,
            // which logs the hmac and skips both calculations.
            HmacData hmacData = null;
            if (!TextUtils.isEmpty(hmac)) {
                hmacData = HmacParser.parse(hmac);
            }

            BleUser bleUser = scaleMeasuredBean.getUser();

            // The category is worked out once from the user flags, but only the non-Kalman branch
            // reads it, to pick the resistance set and to decide whether previous hmac values are
            // passed.
            int originCategory = data.calcEightCategoryV4(eightUserFlags);
            int version = 0;
            // Without the DC flag the version stays 0, so the derived segment or specialty version
            // below is 0 as well.
            if (eightDC) {
                version = bleUser.getAlgorithmlibraryMethod();
            }
            int isAthlete = bleUser.getAthleteType();

            double currentWeight = data.getWeight();
            double bfr = data.getBodyfat();

            if (kalmanScale) {
                int isUseKalman = 0;
                String kalmanStr = "";
                // Kalman mode is on only when the scale reported no body fat. For example, bfr
                // 23.5 gives 0 and the processed resistances, while bfr 0 gives 1 and the origin
                // resistances.
                isUseKalman = bfr > 0 ? 0 : 1;
                if (isUseKalman == 1) {
                    // kalmanStr is filled only when the previous hmac parsed, has a positive body
                    // fat rate and has eight flag 2. In every other case "" is passed.
                    if (hmacData != null && hmacData.getBodyFatRate() > 0.0) {
                        if (hmacData.getEightFlag() == 2) {
                            kalmanStr = hmacData.getKalman();
                        }
                    }
                }
                BleLogger.log("kalmanScale ");
                BleLogger.log("version " + version);
                BleLogger.log("isAthlete " + isAthlete);
                // Any nonzero version collapses to 1; for example, version 0 gives 0 and version 3
                // gives 1.
                int segVersion = version == 0 ? 0 : 1;
                BleLogger.log("segVersion " + segVersion);
                BleLogger.log("getHeight " + bleUser.getHeight());
                BleLogger.log("getGender " + bleUser.getGender());
                BleLogger.log("calcAge " + bleUser.calcAge());
                BleLogger.log("getWeight " + data.getWeight());
                BleLogger.log("RH20 " + (isUseKalman == 0 ? data.getResistanceRH20() : data.getOriginResistanceRH20()));
                BleLogger.log("LH20 " + (isUseKalman == 0 ? data.getResistanceLH20() : data.getOriginResistanceLH20()));
                BleLogger.log("T20 " + (isUseKalman == 0 ? data.getResistanceT20() : data.getOriginResistanceT20()));
                BleLogger.log("RF20 " + (isUseKalman == 0 ? data.getResistanceRF20() : data.getOriginResistanceRF20()));
                BleLogger.log("LF20 " + (isUseKalman == 0 ? data.getResistanceLF20() : data.getOriginResistanceLF20()));
                BleLogger.log("RH100 " + (isUseKalman == 0 ? data.getResistanceRH100() : data.getOriginResistanceRH100()));
                BleLogger.log("LH100 " + (isUseKalman == 0 ? data.getResistanceLH100() : data.getOriginResistanceLH100()));
                BleLogger.log("T100 " + (isUseKalman == 0 ? data.getResistanceT100() : data.getOriginResistanceT100()));
                BleLogger.log("RF100 " + (isUseKalman == 0 ? data.getResistanceRF100() : data.getOriginResistanceRF100()));
                BleLogger.log("LF100 " + (isUseKalman == 0 ? data.getResistanceLF100() : data.getOriginResistanceLF100()));
                BleLogger.log("isUseKalman " + isUseKalman);
                BleLogger.log("kalmanStr " + kalmanStr);

                // Each resistance argument is picked by isUseKalman, in the order right hand, left
                // hand, trunk, right foot, left foot at 20, then the same five at 100. The call
                // works on data itself, and nothing it returns is used here.
                data.calcKalmanSpecialtyV2BodyData(version, isAthlete,
                        segVersion,
                        bleUser.getHeight(),
                        bleUser.getGender(), bleUser.calcAge(), currentWeight,
                        isUseKalman == 0 ? data.getResistanceRH20() : data.getOriginResistanceRH20(),
                        isUseKalman == 0 ? data.getResistanceLH20() : data.getOriginResistanceLH20(),
                        isUseKalman == 0 ? data.getResistanceT20() : data.getOriginResistanceT20(),
                        isUseKalman == 0 ? data.getResistanceRF20() : data.getOriginResistanceRF20(),
                        isUseKalman == 0 ? data.getResistanceLF20() : data.getOriginResistanceLF20(),
                        isUseKalman == 0 ? data.getResistanceRH100() : data.getOriginResistanceRH100(),
                        isUseKalman == 0 ? data.getResistanceLH100() : data.getOriginResistanceLH100(),
                        isUseKalman == 0 ? data.getResistanceT100() : data.getOriginResistanceT100(),
                        isUseKalman == 0 ? data.getResistanceRF100() : data.getOriginResistanceRF100(),
                        isUseKalman == 0 ? data.getResistanceLF100() : data.getOriginResistanceLF100(),
                        isUseKalman,
                        kalmanStr
                );

            } else {
                // In this branch the previous hmac is kept only when its eight flag is 1. Any
                // other flag drops it, so every previous-measurement argument below becomes 0.
                if (hmacData != null && hmacData.getEightFlag() != 1) {
                    hmacData = null;
                }

                BleLogger.log(new String[]{"eightScale "});
                BleLogger.log("specialtyVersion " + (version == 0 ? 0 : 1));
                BleLogger.log(new String[]{"category " + originCategory});
                BleLogger.log(new String[]{"version " + version});
                BleLogger.log("isAthlete " + isAthlete);
                BleLogger.log("getHeight " + bleUser.getHeight());
                BleLogger.log("getGender " + bleUser.getGender());
                BleLogger.log("calcAge " + bleUser.calcAge());
                BleLogger.log("getWeight " + data.getWeight());
                BleLogger.log("RH20 " + (originCategory == 0 ? data.getResistanceRH20() : data.getOriginResistanceRH20()));
                BleLogger.log("LH20 " + (originCategory == 0 ? data.getResistanceLH20() : data.getOriginResistanceLH20()));
                BleLogger.log("T20 " + (originCategory == 0 ? data.getResistanceT20() : data.getOriginResistanceT20()));
                BleLogger.log("RF20 " + (originCategory == 0 ? data.getResistanceRF20() : data.getOriginResistanceRF20()));
                BleLogger.log("LF20 " + (originCategory == 0 ? data.getResistanceLF20() : data.getOriginResistanceLF20()));
                BleLogger.log("RH100 " + (originCategory == 0 ? data.getResistanceRH100() : data.getOriginResistanceRH100()));
                BleLogger.log("LH100 " + (originCategory == 0 ? data.getResistanceLH100() : data.getOriginResistanceLH100()));
                BleLogger.log("T100 " + (originCategory == 0 ? data.getResistanceT100() : data.getOriginResistanceT100()));
                BleLogger.log("RF100 " + (originCategory == 0 ? data.getResistanceRF100() : data.getOriginResistanceRF100()));
                BleLogger.log("LF100 " + (originCategory == 0 ? data.getResistanceLF100() : data.getOriginResistanceLF100()));

                // The measure time is divided from milliseconds down to whole seconds; for
                // example, 1234567 ms gives 1234. A null measure time throws into the catch.
                long measureTimeLong = data.getMeasureTime().getTime() / 1000l;
                // Category 2 takes the processed resistances and passes 0 for every previous-hmac
                // value. Any other category takes the origin resistances and, if hmacData survived
                // the flag check, the previous measurement's ten segment resistances, weight and
                // measure time.
                data.calcSpecialtyQuadElectrodeBodyDataFit(version == 0 ? 0 : 1, originCategory, version, isAthlete,
                        bleUser.getHeight(),
                        bleUser.getGender(), bleUser.calcAge(), currentWeight,
                        originCategory == 2 ? data.getResistanceRH20() : data.getOriginResistanceRH20(),
                        originCategory == 2 ? data.getResistanceLH20() : data.getOriginResistanceLH20(),
                        originCategory == 2 ? data.getResistanceT20() : data.getOriginResistanceT20(),
                        originCategory == 2 ? data.getResistanceRF20() : data.getOriginResistanceRF20(),
                        originCategory == 2 ? data.getResistanceLF20() : data.getOriginResistanceLF20(),
                        originCategory == 2 ? data.getResistanceRH100() : data.getOriginResistanceRH100(),
                        originCategory == 2 ? data.getResistanceLH100() : data.getOriginResistanceLH100(),
                        originCategory == 2 ? data.getResistanceT100() : data.getOriginResistanceT100(),
                        originCategory == 2 ? data.getResistanceRF100() : data.getOriginResistanceRF100(),
                        originCategory == 2 ? data.getResistanceLF100() : data.getOriginResistanceLF100(),
                        hmacData != null && originCategory != 2 ? hmacData.getRes20RightArm() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getRes20LeftArm() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getRes20Trunk() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getRes20RightLeg() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getRes20LeftLeg() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getRes100RightArm() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getRes100LeftArm() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getRes100Trunk() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getRes100RightLeg() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getRes100LeftLeg() : 0,
                        hmacData != null && originCategory != 2 ? hmacData.getWeight() : 0,
                        measureTimeLong,
                        hmacData != null && originCategory != 2 ? hmacData.getMeasureTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

            }
        } catch (Exception e) {

            // Any exception in the try ends up here, including a null user or a null measure time.
            // Only the log text depends on whether hmac was empty. Nothing is rethrown, and data
            // keeps whatever was set before the failure.
            if (TextUtils.isEmpty(hmac)) {
                BleLogger.logError("calcEightToDC", "adjustVisitorData,hmac 传入为空");
            } else {
                BleLogger.logError("calcEightToDC", "adjustVisitorData, hmac 传入的加密字符串有错误\n" +
                        "hamc: " + hmac);
            }

        }
    }

    /**
     *
     * @param mac  设备mac 值
     * @param measuredDataObj   体重测量返回的数据
     * @param eightUserFlags      体重测量类型flags
     */
    @Override
    public ScaleMeasuredBean calcLanreTixData(String mac, ScaleMeasuredBean measuredDataObj, boolean eightUserFlags) {
        // With these defaults the Kalman flag is false, so the non-Kalman branch runs with no
        // previous hmac.
        String lastHamc = "";
        boolean isEightScale = false;
        boolean isKalmanScale = false;
        boolean isEightToDC = false;
        DataEventReceiver dataEventReceiver = receiver == null ? null : (DataEventReceiver) receiver.get();
        if (dataEventReceiver != null) {
            BleLogger.log("DefaultLanreTixAdjustor", "目前存在DataEventReceiver引用");
            // get(mac) returns null for an unknown mac. The listener is still asked for a last
            // hmac with a null device, while the three flags stay false.
            QNBleDevice device = (QNBleDevice) dataEventReceiver.getKnownDevices().get(mac);
            QNUser lastUser = dataEventReceiver.getLastUser();
            QNScaleDataListener dataListener = dataEventReceiver.getDataListener();

            // The WSP listener is checked first, so a listener implementing both interfaces goes
            // through wspGetLastDataHmac. Any other listener, including null, leaves lastHamc as
            // "". A null return from either method is handled by the isEmpty checks further on.
            if (dataListener instanceof QNWspScaleDataListener) {
                lastHamc = ((QNWspScaleDataListener) dataListener).wspGetLastDataHmac(device, lastUser);
            } else if (dataListener instanceof QNUserScaleDataListener) {
                lastHamc = ((QNUserScaleDataListener) dataListener).getLastDataHmac(device, lastUser);
            }
            if (device != null) {
                isEightScale = device.isSupportEightElectrodes();
                isKalmanScale = device.isKalmanScale();
                isEightToDC = device.isEightElectrodesToDC();

            }
            BleLogger.log("DefaultLanreTixAdjustor", "isEightScale: " + isEightScale);
            BleLogger.log("DefaultLanreTixAdjustor", "kalmanScale: " + isKalmanScale);
            BleLogger.log("DefaultLanreTixAdjustor", "isEightToDC: " + isEightToDC);
            BleLogger.log("DefaultLanreTixAdjustor", "lastHamc: " + lastHamc);
        }


        // The flags are passed in the order adjustVisitorData declares them: Kalman, then DC, then
        // eight-electrode.
        return adjustVisitorData(lastHamc,measuredDataObj, eightUserFlags, isKalmanScale, isEightToDC, isEightScale);
    }
}
