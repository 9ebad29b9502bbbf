/*
 * Adjusts eight-electrode results from the last stored hmac string, which it obtains through a
 * weakly held DataEventReceiver. The receiver gives the device map keyed by MAC, the user and the
 * scale-data listener, and the listener returns the hmac. eightElectrodesAdjustResistance
 * recomputes results on a clone of the scale data and copies the body-segment values back.
 * shouldOfferEightResData parses the same hmac into either a Kalman history or plain eight
 * resistances and queues it with one of two service managers. Every path returns early without
 * change once the receiver has been collected.
 */
package lanretix;

import android.content.Context;
import android.text.TextUtils;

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
import com.qn.device.out.DataEventReceiver;

import java.lang.ref.WeakReference;

import org.json.JSONException;

import util.BleLogger;
import util.HmacParser;

/* ReceiverResistanceAdjust: Adjusts resistance values using the last hmac data provided through a DataEventReceiver */
public class ReceiverResistanceAdjust implements ResistanceAdjust {
    /**
     * Weak, so this adjuster does not keep the receiver alive; once it is collected, both methods
     * fall back to their no-op results.
     */
    public WeakReference<DataEventReceiver> receiver;

    public ReceiverResistanceAdjust(DataEventReceiver dataEventReceiver) {
        receiver = new WeakReference<>(dataEventReceiver);
    }

    /**
     * Single-frequency resistances are left untouched; only the eight-electrode path is adjusted
     * here.
     */
    @Override
    public ScaleMeasuredBean adjustResistance(ScaleMeasuredBean scaleMeasuredBean) {
        return scaleMeasuredBean;
    }

    /**
     * Returns the bean unchanged when there is no receiver, no device for the data's MAC, or the
     * device lacks eight-electrode support.
     */
    @Override
    public ScaleMeasuredBean eightElectrodesAdjustResistance(ScaleMeasuredBean scaleMeasuredBean,
                                                             boolean calculateBodyAge,
                                                             BleUser bleUser) {
        DataEventReceiver dataEventReceiver = receiver == null ? null : receiver.get();
        if (dataEventReceiver == null) {
            return scaleMeasuredBean;
        }
        BleLogger.d("DefaultResistanceAdjust", "eightElectrodesAdjustResistance "
                + "DataEventReceiver");

        BleScaleData bleScaleData = scaleMeasuredBean.getData();
        String mac = bleScaleData.getMac();
        dataEventReceiver.getContext();
        // The device map is looked up by the measured data's MAC, and each value is cast to
        // QNBleDevice.
        QNBleDevice qnBleDevice = (QNBleDevice) dataEventReceiver.getDeviceMap().get(mac);
        if (qnBleDevice == null) {
            return scaleMeasuredBean;
        }
        if (qnBleDevice.isSupportEightElectrodes()) {
            // 8电极阻抗修正逻辑
            boolean kalmanScale = qnBleDevice.isKalmanScale();
            boolean supportEightElectrodes = qnBleDevice.isSupportEightElectrodes();
            QNUser qnUser = dataEventReceiver.getUser();
            QNScaleDataListener scaleDataListener = dataEventReceiver.getScaleDataListener();
            // Stays empty when the listener is neither listener type, and calcEightToDC still
            // receives that empty string.
            String lastHamc = "";
            if (scaleDataListener instanceof QNWspScaleDataListener) {
                QNWspScaleDataListener wspScaleDataListener =
                        (QNWspScaleDataListener) scaleDataListener;
                lastHamc = wspScaleDataListener.wspGetLastDataHmac(qnBleDevice, qnUser);
            } else if (scaleDataListener instanceof QNUserScaleDataListener) {
                QNUserScaleDataListener qnUserScaleDataListener =
                        (QNUserScaleDataListener) scaleDataListener;
                lastHamc = qnUserScaleDataListener.getLastDataHmac(qnBleDevice, qnUser);
            }
            BleLogger.d("eightElectrodesAdjustResistance", "lastHamc: " + lastHamc);
            // calcEightToDC writes into the clone. mergeEightData then copies its fat, muscle and
            // girth results into the original and returns that original, so the bean ends up
            // holding the original object with those fields replaced.
            BleScaleData bleScaleDataCopy = (BleScaleData) bleScaleData.clone();
            DefaultLanreTixAdjustor.calcEightToDC(lastHamc, scaleMeasuredBean,
                    calculateBodyAge, bleScaleDataCopy, supportEightElectrodes,
                    kalmanScale, qnBleDevice.isEightElectrodesToDC());
            bleScaleDataCopy = mergeEightData(bleScaleData, bleScaleDataCopy);

            scaleMeasuredBean.setData(bleScaleDataCopy);
        }

        return scaleMeasuredBean;
    }


    /**
     * Returns true when the stored hmac is usable and matches the scale type, after queuing any
     * data it could build. It returns true even if the parsed data came back null and nothing was
     * queued.
     */
    @Override
    public boolean shouldOfferEightResData(String mac, String prefix, String address, int bleType,
                                           boolean lowPower) {
        // A low-power scale is never offered data, and this check runs before the receiver is
        // read.
        if (lowPower) {
            return false;
        }
        DataEventReceiver dataEventReceiver = receiver == null ? null : receiver.get();
        if (dataEventReceiver == null) {
            return false;
        }
        BleLogger.d("DefaultResistanceAdjust", "目前存在DataEventReceiver引用");
        Context context = dataEventReceiver.getContext();
        // May be null; then the eightFlag check below is skipped and the data is offered without
        // it.
        QNBleDevice qnBleDevice = (QNBleDevice) dataEventReceiver.getDeviceMap().get(mac);

        String lastHamc = "";
        QNUser qnUser = dataEventReceiver.getUser();
        QNScaleDataListener scaleDataListener = dataEventReceiver.getScaleDataListener();
        if (scaleDataListener instanceof QNWspScaleDataListener) {
            QNWspScaleDataListener wspScaleDataListener =
                    (QNWspScaleDataListener) scaleDataListener;
            lastHamc = wspScaleDataListener.wspGetLastDataHmac(qnBleDevice, qnUser);
        } else if (scaleDataListener instanceof QNUserScaleDataListener) {
            QNUserScaleDataListener qnUserScaleDataListener =
                    (QNUserScaleDataListener) scaleDataListener;
            lastHamc = qnUserScaleDataListener.getLastDataHmac(qnBleDevice, qnUser);
        }

        // With no previous hmac there is nothing to offer.
        if (TextUtils.isEmpty(lastHamc)) {
            BleLogger.e("DefaultResistanceAdjust", "lastHmac 为空");
            return false;
        }

        BleLogger.d("DefaultResistanceAdjust", "lastHamc: " + lastHamc);
        // Null when the hmac is from a new eight scale or fails to parse; the Kalman branch below
        // does not use it.
        EightResistanceData eightResistanceData = generateEightResData(lastHamc);
        // True for exactly three bleType values, and these go through ScaleVAManagerService; all
        // other types go through ScaleWspBleServiceManager.
        boolean bleTypeState = bleType == 127 || bleType == 134 || bleType == 152;

        BleLogger.d("DefaultResistanceAdjust", "bleTypeState: " + bleTypeState);

        if (qnBleDevice != null) {
            try {
                // The flag must match the scale kind: 2 for a Kalman eight scale, 1 for the other
                // bleTypeState types, 0 for all the rest. A mismatch returns false, but a parse
                // exception is only logged, and the method goes on to offer.
                if (qnBleDevice.isEightElectrodesToDC()) {
                    HmacData hmacBean = HmacParser.parse(lastHamc);
                    // eightFlag 必须与当前秤的类型一致
                    int eightFlag = hmacBean.getEightFlag();
                    if (bleTypeState) {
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
                }
            } catch (Exception e) {
                BleLogger.e("DefaultResistanceAdjust", "获取eightFlag失败 ");
            }

        }

        // A Kalman eight scale gets a KalmanHistory, another bleTypeState scale gets plain
        // resistances through the VA manager, and any other scale gets them through the WSP
        // manager, each keyed by prefix.
        if (bleTypeState) {
            if (ScaleBleUtils.isKalmanEightScale(bleType)) {
                KalmanHistory kalmanHistory = generateKalmanHistory(lastHamc);
                if (kalmanHistory != null) {
                    ScaleVAManagerService.getInstance(context)
                            .sendHistoryResistanceAndKalmanFilterState(
                                    kalmanHistory);
                }
            } else {
                if (eightResistanceData != null) {
                    ScaleVAManagerService.getInstance(context)
                            .offerOverwriteResistanceData(eightResistanceData, prefix);
                }
            }
        } else {
            if (eightResistanceData != null) {
                ScaleWspBleServiceManager.getInstance(context)
                        .offerOverwriteResistanceData(eightResistanceData, prefix);
            }
        }
        return true;
    }

    /**
     * Gives a history only for hmac data flagged as a new eight scale, in constructor order
     * weight, then 20 and 100 values for left arm, right arm, left leg, right leg and trunk, then
     * the Kalman state. It returns null otherwise or on a JSONException.
     */
    public final KalmanHistory generateKalmanHistory(String lastHamc) {
        try {
            HmacData hmacBean = HmacParser.parse(lastHamc);
            if (!hmacBean.isNewEightScale()) {
                return null;
            }

            KalmanHistory kalmanHistory = new KalmanHistory(
                    hmacBean.getWeight(),
                    hmacBean.getRes20LeftArm(),
                    hmacBean.getRes100LeftArm(),
                    hmacBean.getRes20RightArm(),
                    hmacBean.getRes100RightArm(),
                    hmacBean.getRes20LeftLeg(),
                    hmacBean.getRes100LeftLeg(),
                    hmacBean.getRes20RightLeg(),
                    hmacBean.getRes100RightLeg(),
                    hmacBean.getRes20Trunk(),
                    hmacBean.getRes100Trunk(),
                    hmacBean.getKalman()
            );

            return kalmanHistory;
        } catch (JSONException e) {
            // An empty string and a malformed one both land here and are told apart only in the
            // log message.
            if (TextUtils.isEmpty(lastHamc)) {
                BleLogger.e("DefaultResistanceAdjust", "generateKalmanHistory,hmac 传入为空");
            } else {
                BleLogger.e("DefaultResistanceAdjust", "generateKalmanHistory, hmac " +
                        "传入的加密字符串有错误\nhamc: " + lastHamc);
            }
            return null;
        }
    }

    /**
     * The reverse of generateKalmanHistory: it returns null for new-eight-scale data and
     * resistances for all other data. It catches any Exception, not just JSONException.
     */
    public final EightResistanceData generateEightResData(String localHamc) {
        try {
            HmacData hmacBean = HmacParser.parse(localHamc);
            if (hmacBean.isNewEightScale()) {
                return null;
            }
            double weight = hmacBean.getWeight();
            double resistance20RH = hmacBean.getRes20RightArm();
            double resistance20LH = hmacBean.getRes20LeftArm();
            double resistance20T = hmacBean.getRes20Trunk();
            double resistance20RF = hmacBean.getRes20RightLeg();
            double resistance20LF = hmacBean.getRes20LeftLeg();
            double resistance100RH = hmacBean.getRes100RightArm();
            double resistance100LH = hmacBean.getRes100LeftArm();
            double resistance100T = hmacBean.getRes100Trunk();
            double resistance100RF = hmacBean.getRes100RightLeg();
            double resistance100LF = hmacBean.getRes100LeftLeg();

            EightResistanceData eightResistanceData = new EightResistanceData();
            eightResistanceData.setWeight(weight);

            eightResistanceData.setResistanceRH20(resistance20RH);
            eightResistanceData.setResistanceLH20(resistance20LH);
            eightResistanceData.setResistanceT20(resistance20T);
            eightResistanceData.setResistanceRF20(resistance20RF);
            eightResistanceData.setResistanceLF20(resistance20LF);

            eightResistanceData.setResistanceRH100(resistance100RH);
            eightResistanceData.setResistanceLH100(resistance100LH);
            eightResistanceData.setResistanceT100(resistance100T);
            eightResistanceData.setResistanceRF100(resistance100RF);
            eightResistanceData.setResistanceLF100(resistance100LF);

            return eightResistanceData;
        } catch (Exception e) {
            if (TextUtils.isEmpty(localHamc)) {
                BleLogger.e("DefaultResistanceAdjust", "generateEightResData,hmac 传入为空");
            } else {
                BleLogger.e("DefaultResistanceAdjust", "generateEightResData, hmac " +
                        "传入的加密字符串有错误\nhamc: " + localHamc);
            }
            return null;
        }
    }


    // 将第二个对象的八电极结果复制到第一个对象
    public final BleScaleData mergeEightData(BleScaleData wspBleScaleData,
                                             BleScaleData bleScaleData) {
        // If either argument is null nothing is copied and the first argument is returned as
        // given. Fields not listed here, such as the resistances and weight, keep the first
        // object's values.
        if (wspBleScaleData != null && bleScaleData != null) {
            wspBleScaleData.setFatLF(bleScaleData.getFatLF());
            wspBleScaleData.setFatLH(bleScaleData.getFatLH());
            wspBleScaleData.setFatT(bleScaleData.getFatT());
            wspBleScaleData.setFatRH(bleScaleData.getFatRH());
            wspBleScaleData.setFatRF(bleScaleData.getFatRF());
            wspBleScaleData.setMuscleLF(bleScaleData.getMuscleLF());
            wspBleScaleData.setMuscleLH(bleScaleData.getMuscleLH());
            wspBleScaleData.setMuscleT(bleScaleData.getMuscleT());
            wspBleScaleData.setMuscleRH(bleScaleData.getMuscleRH());
            wspBleScaleData.setMuscleRF(bleScaleData.getMuscleRF());
            wspBleScaleData.setBust(bleScaleData.getBust());
            wspBleScaleData.setWaistline(bleScaleData.getWaistline());
            wspBleScaleData.setNeck(bleScaleData.getNeck());
            wspBleScaleData.setHip(bleScaleData.getHip());
            wspBleScaleData.setRightUpperArm(bleScaleData.getRightUpperArm());
            wspBleScaleData.setLeftUpperArm(bleScaleData.getLeftUpperArm());
            wspBleScaleData.setRightThigh(bleScaleData.getRightThigh());
            wspBleScaleData.setLeftThigh(bleScaleData.getLeftThigh());
            wspBleScaleData.setPaunch(bleScaleData.getPaunch());
            wspBleScaleData.setWhr(bleScaleData.getWhr());
        }
        return wspBleScaleData;
    }
}
