/*
 * Computes body-composition results for scale measurements and decides whether stored
 * eight-electrode data should be handed to a BLE service. Each public method reads the optional
 * ScaleDataReceiver behind the weak receiver field to get the device for a MAC, the current user
 * and the listener. It then asks that listener for the last stored HMAC string (lastHamc).
 * calcLanreTixData and eightElectrodesAdjustResistance pass that string and the device's Kalman
 * and to-DC flags into the static calcBodyData, which picks a Kalman or a fitted calculation and
 * writes results into a BleScaleData. shouldOfferEightResData parses the HMAC into stored
 * resistances or Kalman state and sends it on.
 */
package visitor.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.LanreTixAdjust;
import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.kalman.KalmanHistory;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.EightResistanceData;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.scale.wsp.ble.ScaleWspBleServiceManager;
import com.qn.device.bean.HmacData;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.listener.QNUserScaleDataListener;
import com.qn.device.listener.QNWspScaleDataListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;
import com.qn.device.out.ScaleDataReceiver;

import java.lang.ref.WeakReference;

import org.json.JSONException;

import hmac.parse.HmacUtils;
import app.auth.SdkUtils;

/**
 * 类说明：默认的阻抗调整与八电极访客数据计算。
 */
public final class DefaultScaleAdjust implements ResistanceAdjust, LanreTixAdjust {
    /**
     * A WeakReference does not keep the receiver reachable. Each method reads get() once and
     * treats a null reference and a cleared one alike: it falls back to defaults or returns early.
     */
    public WeakReference<ScaleDataReceiver> receiver;

    @Override
    public ScaleMeasuredBean adjustResistance(ScaleMeasuredBean bean) {
        // No adjustment is applied here; the same bean instance comes back with its resistances
        // untouched.
        return bean;
    }

    /**
     * This method also works without a receiver. In that case lastHamc stays empty and all three
     * device flags stay false, so calcBodyData takes the non-Kalman path with no HMAC values. It
     * mutates and returns the same bean it was given.
     */
    @Override
    public ScaleMeasuredBean calcLanreTixData(String mac, ScaleMeasuredBean bean, boolean isWspScale) {
        // These defaults hold whenever no receiver is present or the MAC maps to no device.
        boolean isEightScale = false;
        boolean kalmanScale = false;
        boolean isEightElectrodesToDC = false;
        String lastHamc = "";
        ScaleDataReceiver scaleDataReceiver = null == receiver ? null : receiver.get();
        if (null != scaleDataReceiver) {
            QNBleLogger.d(SdkUtils.prependSdkTag("DefaultLanreTixAdjustor", "目前存在DataEventReceiver引用"));
            // A MAC missing from the map gives a null device. The listener is still asked for the
            // HMAC with that null device, and the three flags below keep their false defaults.
            QNBleDevice device = scaleDataReceiver.getDevicesByMac().get(mac);
            QNUser user = scaleDataReceiver.getUser();
            QNScaleDataListener listener = scaleDataReceiver.getListener();
            // The Wsp interface is checked first, so a listener implementing both interfaces is
            // queried through wspGetLastDataHmac. A listener of neither type leaves lastHamc
            // empty.
            if (listener instanceof QNWspScaleDataListener) {
                lastHamc = ((QNWspScaleDataListener) listener).wspGetLastDataHmac(device, user);
            } else if (listener instanceof QNUserScaleDataListener) {
                lastHamc = ((QNUserScaleDataListener) listener).getLastDataHmac(device, user);
            }

            if (null != device) {
                isEightScale = device.isSupportEightElectrodes();
                kalmanScale = device.isKalmanScale();
                isEightElectrodesToDC = device.isEightElectrodesToDC();
            }
            // These are the exact flag and HMAC values passed on to calcBodyData below.
            QNBleLogger.d(SdkUtils.prependSdkTag("DefaultLanreTixAdjustor", "isEightScale: " + isEightScale));
            QNBleLogger.d(SdkUtils.prependSdkTag("DefaultLanreTixAdjustor", "kalmanScale: " + kalmanScale));
            QNBleLogger.d(SdkUtils.prependSdkTag("DefaultLanreTixAdjustor", "isEightToDC: " + isEightElectrodesToDC));
            QNBleLogger.d(SdkUtils.prependSdkTag("DefaultLanreTixAdjustor", "lastHamc: " + lastHamc));
        }
        BleScaleData data = bean.getData();
        String originResistances = data.getOriginResistances();
        // originResistances is a comma-separated list. With at least ten entries, the first ten
        // overwrite the working resistances in the order LH, RH, LF, RF, T at 20, then the same
        // five at 100. Example: "500,510,480,470,20,450,460,430,420,18" sets LH20 to 500 and T100
        // to 18. With fewer than ten entries every field stays as it was, and entries past the
        // tenth are ignored.
        if (!TextUtils.isEmpty(originResistances)) {
            String[] originArr = originResistances.split(",");
            if (originArr.length >= 10) {
                // Double.parseDouble throws NumberFormatException on a non-numeric entry, and this
                // method does not catch it. The exception reaches the caller after the earlier
                // entries have already been written.
                data.setResistanceLH20(Double.parseDouble(originArr[0]));
                data.setResistanceRH20(Double.parseDouble(originArr[1]));
                data.setResistanceLF20(Double.parseDouble(originArr[2]));
                data.setResistanceRF20(Double.parseDouble(originArr[3]));
                data.setResistanceT20(Double.parseDouble(originArr[4]));
                data.setResistanceLH100(Double.parseDouble(originArr[5]));
                data.setResistanceRH100(Double.parseDouble(originArr[6]));
                data.setResistanceLF100(Double.parseDouble(originArr[7]));
                data.setResistanceRF100(Double.parseDouble(originArr[8]));
                data.setResistanceT100(Double.parseDouble(originArr[9]));
            }
        }
        // This must run after the parsing above so that calcBodyData reads the freshly written
        // resistances. Results go into the same data object that bean holds.
        calcBodyData(lastHamc, bean, isWspScale, data, kalmanScale, isEightElectrodesToDC);
        return bean;
    }

    /**
     * The method only acts when a receiver exists and the device for the measurement's MAC
     * supports eight electrodes; otherwise bean is returned unchanged. Unlike calcLanreTixData, it
     * computes into a clone and copies back only the segment fat and muscle values, the body
     * measurements, paunch and whr.
     */
    @Override
    public ScaleMeasuredBean eightElectrodesAdjustResistance(ScaleMeasuredBean bean, boolean isWspScale, BleUser bleUser) {
        ScaleDataReceiver scaleDataReceiver = null == receiver ? null : receiver.get();
        if (null != scaleDataReceiver) {
            QNBleLogger.d(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "eightElectrodesAdjustResistance DataEventReceiver"));
            boolean kalmanScale;
            boolean isEightElectrodesToDC;
            String lastHamc = "";
            BleScaleData bodyData = bean.getData();
            // The MAC comes from the measurement data itself, not from a parameter as in
            // calcLanreTixData.
            String mac = bodyData.getMac();
            scaleDataReceiver.getContext();
            QNBleDevice device = scaleDataReceiver.getDevicesByMac().get(mac);
            // An unknown MAC or a device without eight-electrode support ends the method here,
            // before any HMAC lookup or calculation.
            if (null == device || !device.isSupportEightElectrodes()) {
                return bean;
            }
            kalmanScale = device.isKalmanScale();
            device.isSupportEightElectrodes();
            isEightElectrodesToDC = device.isEightElectrodesToDC();
            QNUser user = scaleDataReceiver.getUser();
            QNScaleDataListener listener = scaleDataReceiver.getListener();
            if (listener instanceof QNWspScaleDataListener) {
                lastHamc = ((QNWspScaleDataListener) listener).wspGetLastDataHmac(device, user);
            } else if (listener instanceof QNUserScaleDataListener) {
                lastHamc = ((QNUserScaleDataListener) listener).getLastDataHmac(device, user);
            }
            QNBleLogger.d(SdkUtils.prependSdkTag("eightElectrodesAdjustResistance", "lastHamc: " + lastHamc));
            // calcBodyData receives the object returned by clone(). Afterwards only the fields
            // listed below are copied from it into bodyData, so no other value it computes is
            // written into bodyData.
            BleScaleData data = (BleScaleData) bodyData.clone();
            // bean still supplies the user (height, gender, age), while data receives the results.
            calcBodyData(lastHamc, bean, isWspScale, data, kalmanScale, isEightElectrodesToDC);
            if (null != data) {
                // There are five segment values each for fat and muscle (LF, LH, T, RH, RF), and
                // they are copied in the same order for both.
                bodyData.setFatLF(data.getFatLF());
                bodyData.setFatLH(data.getFatLH());
                bodyData.setFatT(data.getFatT());
                bodyData.setFatRH(data.getFatRH());
                bodyData.setFatRF(data.getFatRF());

                bodyData.setMuscleLF(data.getMuscleLF());
                bodyData.setMuscleLH(data.getMuscleLH());
                bodyData.setMuscleT(data.getMuscleT());
                bodyData.setMuscleRH(data.getMuscleRH());
                bodyData.setMuscleRF(data.getMuscleRF());

                // The body measurement outputs are copied together with the segment values, so a
                // new output added to calcBodyData needs its own line here to reach bodyData.
                bodyData.setBust(data.getBust());
                bodyData.setWaistline(data.getWaistline());
                bodyData.setNeck(data.getNeck());
                bodyData.setHip(data.getHip());

                bodyData.setRightUpperArm(data.getRightUpperArm());
                bodyData.setLeftUpperArm(data.getLeftUpperArm());
                bodyData.setRightThigh(data.getRightThigh());
                bodyData.setLeftThigh(data.getLeftThigh());

                bodyData.setPaunch(data.getPaunch());
                bodyData.setWhr(data.getWhr());
            }
            // bodyData is the object obtained from bean.getData() at the start, now carrying the
            // copied values.
            bean.setData(bodyData);
        }
        return bean;
    }

    /**
     * The method returns true once the checks pass, whether or not anything was actually handed to
     * a service. It returns false for athletes, when there is no receiver, when the HMAC is empty,
     * or when a to-DC device's HMAC eightFlag does not match the scale kind.
     */
    @Override
    public boolean shouldOfferEightResData(String mac, String time, String measureType, int bleType, boolean isAthlete) {
        String lastHamc = "";
        // Athlete mode is checked first, before any receiver lookup, parsing or logging.
        if (isAthlete) {
            return false;
        }
        ScaleDataReceiver scaleDataReceiver = null == receiver ? null : receiver.get();
        if (null != scaleDataReceiver) {
            QNBleLogger.d(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "目前存在DataEventReceiver引用"));
            Context context = scaleDataReceiver.getContext();
            KalmanHistory kalmanHistory = null;
            EightResistanceData eightResistanceData = null;
            QNBleDevice device = scaleDataReceiver.getDevicesByMac().get(mac);
            QNUser user = scaleDataReceiver.getUser();
            QNScaleDataListener listener = scaleDataReceiver.getListener();
            if (listener instanceof QNWspScaleDataListener) {
                lastHamc = ((QNWspScaleDataListener) listener).wspGetLastDataHmac(device, user);
            } else if (listener instanceof QNUserScaleDataListener) {
                lastHamc = ((QNUserScaleDataListener) listener).getLastDataHmac(device, user);
            }
            // With no stored HMAC there is nothing to build resistance or Kalman data from, so
            // nothing is offered.
            if (TextUtils.isEmpty(lastHamc)) {
                QNBleLogger.e(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "lastHmac 为空"));
                return false;
            }
            QNBleLogger.d(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "lastHamc: " + lastHamc));
            try {
                // Only an HMAC not flagged as new eight-scale produces EightResistanceData here.
                // New-format ones become KalmanHistory further down, so at most one of the two
                // objects is built per call.
                HmacData hmacDataModel = HmacUtils.parseHmacData(lastHamc);
                if (!hmacDataModel.isNewEightScale()) {
                    double weight = hmacDataModel.getWeight();
                    double res20RightArm = hmacDataModel.getRes20RightArm();
                    double res20LeftArm = hmacDataModel.getRes20LeftArm();
                    double res20Trunk = hmacDataModel.getRes20Trunk();
                    double res20RightLeg = hmacDataModel.getRes20RightLeg();
                    double res20LeftLeg = hmacDataModel.getRes20LeftLeg();
                    double res100RightArm = hmacDataModel.getRes100RightArm();
                    double res100LeftArm = hmacDataModel.getRes100LeftArm();
                    double res100Trunk = hmacDataModel.getRes100Trunk();
                    double res100RightLeg = hmacDataModel.getRes100RightLeg();
                    double res100LeftLeg = hmacDataModel.getRes100LeftLeg();
                    eightResistanceData = new EightResistanceData();
                    // Each HMAC segment value goes to the setter named in the comment beside it;
                    // for example, res20RightArm goes to RH20 and res100LeftLeg goes to LF100.
                    eightResistanceData.setWeight(weight);
                    // 右臂20k
                    eightResistanceData.setResistanceRH20(res20RightArm);
                    // 左臂20k
                    eightResistanceData.setResistanceLH20(res20LeftArm);
                    // 躯干20k
                    eightResistanceData.setResistanceT20(res20Trunk);
                    // 右腿20k
                    eightResistanceData.setResistanceRF20(res20RightLeg);
                    // 左腿20k
                    eightResistanceData.setResistanceLF20(res20LeftLeg);
                    // 右臂100k
                    eightResistanceData.setResistanceRH100(res100RightArm);
                    // 左臂100k
                    eightResistanceData.setResistanceLH100(res100LeftArm);
                    // 躯干100k
                    eightResistanceData.setResistanceT100(res100Trunk);
                    // 右腿100k
                    eightResistanceData.setResistanceRF100(res100RightLeg);
                    // 左腿100k
                    eightResistanceData.setResistanceLF100(res100LeftLeg);

                }
            } catch (Exception exception) {
                // A parse failure is only logged. eightResistanceData stays null and the method
                // carries on, so it can still return true.
                if (TextUtils.isEmpty(lastHamc)) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "generateEightResData,hmac 传入为空"));
                } else {
                    QNBleLogger.e(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "generateEightResData, hmac 传入的加密字符串有错误\nhamc: " + lastHamc));
                }
            }
            // Exactly these three bleType codes route data through ScaleVAManagerService; any
            // other code uses ScaleWspBleServiceManager below.
            boolean bleTypeFlag = bleType == 0x7f
                    || bleType == 0x86
                    || bleType == 0x98;
            QNBleLogger.d(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "bleTypeState: " + bleTypeFlag));
            // For to-DC devices, the HMAC's eightFlag must match the scale kind: 2 for a listed
            // Kalman eight scale, 1 for another listed code, and 0 for an unlisted code. Example:
            // an unlisted bleType with eightFlag 1 returns false. A null device skips this check
            // entirely.
            if (null != device && device.isEightElectrodesToDC()) {
                try {
                    int eightFlag = HmacUtils.parseHmacData(lastHamc).getEightFlag();
                    if (bleTypeFlag) {
                        if (ScaleBleUtils.isKalmanEightScale(bleType)) {
                            if (eightFlag != 2) {
                                return false;
                            }
                        } else {
                            if (eightFlag != 1) {
                                return false;
                            }
                        }
                    } else {
                        if (eightFlag != 0) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    // If eightFlag cannot be read, the match check is skipped and the method
                    // continues instead of returning false.
                    QNBleLogger.e(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "获取eightFlag失败 "));
                }
            }
            // Dispatch works as follows. A listed Kalman eight scale sends Kalman history. Other
            // listed codes offer resistances through the VA service, and all remaining codes offer
            // them through the Wsp manager. Only the resistance offers take time.
            if (bleTypeFlag) {
                if (ScaleBleUtils.isKalmanEightScale(bleType)) {
                    try {
                        // The HMAC is parsed a second time here. Only JSONException is caught,
                        // unlike the catch-all around the first parse.
                        HmacData hmacDataModel = HmacUtils.parseHmacData(lastHamc);
                        if (hmacDataModel.isNewEightScale()) {
                            double weight = hmacDataModel.getWeight();
                            double leftArm20 = hmacDataModel.getRes20LeftArm();
                            double leftArm100 = hmacDataModel.getRes100LeftArm();
                            double rightArm20 = hmacDataModel.getRes20RightArm();
                            double rightArm100 = hmacDataModel.getRes100RightArm();
                            double leftLeg20 = hmacDataModel.getRes20LeftLeg();
                            double leftLeg100 = hmacDataModel.getRes100LeftLeg();
                            double rightLeg20 = hmacDataModel.getRes20RightLeg();
                            double rightLeg100 = hmacDataModel.getRes100RightLeg();
                            double trunk20 = hmacDataModel.getRes20Trunk();
                            double trunk100 = hmacDataModel.getRes100Trunk();
                            String kalmanStr = hmacDataModel.getKalman();
                            // The argument order is weight, then left arm, right arm, left leg,
                            // right leg and trunk, each as 20 then 100, and finally the Kalman
                            // string. This differs from the order of the EightResistanceData
                            // setters above.
                            kalmanHistory = new KalmanHistory(weight, leftArm20, leftArm100, rightArm20, rightArm100, leftLeg20,
                                    leftLeg100, rightLeg20, rightLeg100, trunk20, trunk100, kalmanStr);
                        }
                    } catch (JSONException e) {
                        if (TextUtils.isEmpty(lastHamc)) {
                            QNBleLogger.e(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "generateKalmanHistory,hmac 传入为空"));
                        } else {
                            QNBleLogger.e(SdkUtils.prependSdkTag("DefaultResistanceAdjust", "generateKalmanHistory, hmac 传入的加密字符串有错误\nhamc: " + lastHamc));
                        }
                    }
                    // Nothing is sent when the HMAC was not new eight-scale or failed to parse.
                    if (null != kalmanHistory) {
                        ScaleVAManagerService.getInstance(context).sendHistoryResistanceAndKalmanFilterState(kalmanHistory);
                    }
                } else {
                    // This is only non-null when the first parse succeeded and the HMAC was not
                    // new eight-scale.
                    if (null != eightResistanceData) {
                        ScaleVAManagerService.getInstance(context).offerOverwriteResistanceData(eightResistanceData, time);
                    }
                }
            } else {
                if (null != eightResistanceData) {
                    ScaleWspBleServiceManager.getInstance(context).offerOverwriteResistanceData(eightResistanceData, time);
                }
            }
            // This is reached even when neither a KalmanHistory nor an EightResistanceData was
            // sent.
            return true;
        }
        // Without a receiver there is no device, user or HMAC to work from.
        return false;
    }

    /**
     * Writes the computed body data into data, taking the user from bean. An empty lastHamc means
     * no HMAC values are used. Any exception in the body, such as an HMAC parse error, a null user
     * or a failure inside a calculation method, is caught and logged. The caller gets no signal,
     * and data keeps whatever was written before the throw.
     */
    public static void calcBodyData(String lastHamc, ScaleMeasuredBean bean, boolean isWspScale, BleScaleData data, boolean kalmanScale, boolean isEightElectrodesToDC) {
        HmacData hmacDataModel = null;
        int sv;
        int isAthlete;
        try {
            QNBleLogger.i(SdkUtils.prependSdkTag("calcEightToDC", "calcEightToDC"));
            if (!TextUtils.isEmpty(lastHamc)) {
                hmacDataModel = HmacUtils.parseHmacData(lastHamc);
            }
            BleUser user = bean.getUser();
            // category is computed before the branch. Only the non-Kalman path uses it; the Kalman
            // path ignores it.
            int category = data.calcEightCategoryV4(isWspScale);
            // sv is the user's algorithm library method only for to-DC devices, and 0 otherwise.
            // The flag sv == 0 ? 0 : 1 is derived from it, so sv 3 gives 1 and sv 0 gives 0.
            sv = isEightElectrodesToDC ? user.getAlgorithmlibraryMethod() : 0;
            isAthlete = user.getAthleteType();
            if (kalmanScale) {
                // A positive body fat in data gives isUseKalman 0 and the current resistances.
                // Body fat of 0 or below gives isUseKalman 1 and the origin resistances. Example:
                // body fat 0 gives 1. kalmanStr is then taken from the HMAC only if its body-fat
                // rate is positive and its eightFlag is 2; otherwise it stays empty.
                int isUseKalman = data.getBodyfat() > 0 ? 0 : 1;
                String kalmanStr = "";
                // 判断改用卡尔曼
                if (isUseKalman == 1) {
                    if (null != hmacDataModel) {
                        if (hmacDataModel.getBodyFatRate() > 0 && hmacDataModel.getEightFlag() == 2) {
                            kalmanStr = hmacDataModel.getKalman();
                        }
                    }
                }
                // These logs print the arguments of the call below in the same order, with the
                // same resistance selection.
                QNBleLogger.d(SdkUtils.prependSdkTag("kalmanScale "));
                QNBleLogger.d(SdkUtils.prependSdkTag("version " + sv));
                QNBleLogger.d(SdkUtils.prependSdkTag("isAthlete " + isAthlete));
                QNBleLogger.d(SdkUtils.prependSdkTag("segVersion " + (sv == 0 ? 0 : 1)));
                QNBleLogger.d(SdkUtils.prependSdkTag("getHeight " + user.getHeight()));
                QNBleLogger.d(SdkUtils.prependSdkTag("getGender " + user.getGender()));
                QNBleLogger.d(SdkUtils.prependSdkTag("calcAge " + user.calcAge()));
                QNBleLogger.d(SdkUtils.prependSdkTag("getWeight " + data.getWeight()));
                QNBleLogger.d(SdkUtils.prependSdkTag("RH20 " + (isUseKalman == 0 ? data.getResistanceRH20() : data.getOriginResistanceRH20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("LH20 " + (isUseKalman == 0 ? data.getResistanceLH20() : data.getOriginResistanceLH20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("T20 " + (isUseKalman == 0 ? data.getResistanceT20() : data.getOriginResistanceT20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("RF20 " + (isUseKalman == 0 ? data.getResistanceRF20() : data.getOriginResistanceRF20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("LF20 " + (isUseKalman == 0 ? data.getResistanceLF20() : data.getOriginResistanceLF20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("RH100 " + (isUseKalman == 0 ? data.getResistanceRH100() : data.getOriginResistanceRH100())));
                QNBleLogger.d(SdkUtils.prependSdkTag("LH100 " + (isUseKalman == 0 ? data.getResistanceLH100() : data.getOriginResistanceLH100())));
                QNBleLogger.d(SdkUtils.prependSdkTag("T100 " + (isUseKalman == 0 ? data.getResistanceT100() : data.getOriginResistanceT100())));
                QNBleLogger.d(SdkUtils.prependSdkTag("RF100 " + (isUseKalman == 0 ? data.getResistanceRF100() : data.getOriginResistanceRF100())));
                QNBleLogger.d(SdkUtils.prependSdkTag("LF100 " + (isUseKalman == 0 ? data.getResistanceLF100() : data.getOriginResistanceLF100())));
                QNBleLogger.d(SdkUtils.prependSdkTag("isUseKalman " + isUseKalman));
                QNBleLogger.d(SdkUtils.prependSdkTag("kalmanStr " + kalmanStr));
                // The single isUseKalman test picks all ten resistances, so they all come from one
                // set, current or origin, and never a mix. The flag itself is passed along with
                // kalmanStr.
                data.calcKalmanSpecialtyV2BodyData(sv, isAthlete, sv == 0 ? 0 : 1, user.getHeight(), user.getGender(), user.calcAge(),
                        data.getWeight(),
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
                        kalmanStr);
            } else {
                // category为2时不使用hmac里面的阻抗值
                HmacData useHmacData = null == hmacDataModel || hmacDataModel.getEightFlag() != 1 ?
                        null : hmacDataModel;

                // useHmacData is non-null only when lastHamc parsed and its eightFlag is exactly
                // 1; any other flag drops every HMAC value.
                QNBleLogger.d(SdkUtils.prependSdkTag("eightScale "));
                QNBleLogger.d(SdkUtils.prependSdkTag("specialtyVersion " + (sv == 0 ? 0 : 1)));
                QNBleLogger.d(SdkUtils.prependSdkTag("category " + category));
                QNBleLogger.d(SdkUtils.prependSdkTag("version " + sv));
                QNBleLogger.d(SdkUtils.prependSdkTag("isAthlete " + isAthlete));
                QNBleLogger.d(SdkUtils.prependSdkTag("getHeight " + user.getHeight()));
                QNBleLogger.d(SdkUtils.prependSdkTag("getGender " + user.getGender()));
                QNBleLogger.d(SdkUtils.prependSdkTag("calcAge " + user.calcAge()));
                QNBleLogger.d(SdkUtils.prependSdkTag("getWeight " + data.getWeight()));
                // These log lines pick current resistances only for category 0, while the call
                // below uses its own category == 2 rule.
                QNBleLogger.d(SdkUtils.prependSdkTag("RH20 " + (category == 0 ? data.getResistanceRH20() : data.getOriginResistanceRH20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("LH20 " + (category == 0 ? data.getResistanceLH20() : data.getOriginResistanceLH20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("T20 " + (category == 0 ? data.getResistanceT20() : data.getOriginResistanceT20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("RF20 " + (category == 0 ? data.getResistanceRF20() : data.getOriginResistanceRF20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("LF20 " + (category == 0 ? data.getResistanceLF20() : data.getOriginResistanceLF20())));
                QNBleLogger.d(SdkUtils.prependSdkTag("RH100 " + (category == 0 ? data.getResistanceRH100() : data.getOriginResistanceRH100())));
                QNBleLogger.d(SdkUtils.prependSdkTag("LH100 " + (category == 0 ? data.getResistanceLH100() : data.getOriginResistanceLH100())));
                QNBleLogger.d(SdkUtils.prependSdkTag("T100 " + (category == 0 ? data.getResistanceT100() : data.getOriginResistanceT100())));
                QNBleLogger.d(SdkUtils.prependSdkTag("RF100 " + (category == 0 ? data.getResistanceRF100() : data.getOriginResistanceRF100())));
                QNBleLogger.d(SdkUtils.prependSdkTag("LF100 " + (category == 0 ? data.getResistanceLF100() : data.getOriginResistanceLF100())));

                // Category 2 passes the current resistances and zeros for all twelve HMAC-derived
                // arguments. Any other category passes the origin resistances, plus the HMAC's ten
                // resistances, weight and measure time when useHmacData exists, and zeros
                // otherwise. Example: category 1 with eightFlag 2 sends origin resistances and
                // twelve zeros. The data's measure time is converted to whole seconds by integer
                // division, so 5999 ms becomes 5. Ten trailing zeros fill the remaining
                // parameters.
                data.calcSpecialtyQuadElectrodeBodyDataFit(sv == 0 ? 0 : 1, category, sv, isAthlete, user.getHeight(), user.getGender(), user.calcAge(),
                        data.getWeight(),
                        category == 2 ? data.getResistanceRH20() : data.getOriginResistanceRH20(),
                        category == 2 ? data.getResistanceLH20() : data.getOriginResistanceLH20(),
                        category == 2 ? data.getResistanceT20() : data.getOriginResistanceT20(),
                        category == 2 ? data.getResistanceRF20() : data.getOriginResistanceRF20(),
                        category == 2 ? data.getResistanceLF20() : data.getOriginResistanceLF20(),
                        category == 2 ? data.getResistanceRH100() : data.getOriginResistanceRH100(),
                        category == 2 ? data.getResistanceLH100() : data.getOriginResistanceLH100(),
                        category == 2 ? data.getResistanceT100() : data.getOriginResistanceT100(),
                        category == 2 ? data.getResistanceRF100() : data.getOriginResistanceRF100(),
                        category == 2 ? data.getResistanceLF100() : data.getOriginResistanceLF100(),
                        null != useHmacData && category != 2 ? useHmacData.getRes20RightArm() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getRes20LeftArm() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getRes20Trunk() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getRes20RightLeg() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getRes20LeftLeg() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getRes100RightArm() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getRes100LeftArm() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getRes100Trunk() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getRes100RightLeg() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getRes100LeftLeg() : 0,
                        null != useHmacData && category != 2 ? useHmacData.getWeight() : 0, data.getMeasureTime().getTime() / 1000,
                        null != useHmacData && category != 2 ? useHmacData.getMeasureTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            }

        } catch (Exception e) {
            // The message depends only on whether lastHamc was empty, even though this catch also
            // receives failures unrelated to the HMAC.
            if (TextUtils.isEmpty(lastHamc)) {
                QNBleLogger.e(SdkUtils.prependSdkTag("calcEightToDC", "adjustVisitorData,hmac 传入为空"));
            } else {
                QNBleLogger.e(SdkUtils.prependSdkTag("calcEightToDC", "adjustVisitorData, hmac 传入的加密字符串有错误\nhamc: " + lastHamc));
            }
        }
    }

}
