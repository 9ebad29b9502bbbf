/*
 * Bridges app-side user and settings types to the scale manager singleton, using shared static
 * state. connectDevice and bindUser set the current device and user, and setDeviceConfig sets the
 * pending feature config; the command methods pass the static device to the manager. initListeners
 * installs status, data and event listeners that report each outcome through BrivoLioReporter,
 * keyed by the device MAC. When the device allows interaction, the pending config is applied and
 * the current user is registered or visited again. Measurement records become ScaleMeasuredBean
 * objects through buildMeasuredBean.
 */
package app.brivolio;

import android.content.Context;
import android.os.Parcel;
import android.util.Pair;

import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.config.ResistanceAdjustManager;
import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.constant.Gender;
import com.dravanex.struct.blecenter.constant.ScreenType;
import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.brivolio.BrivoLioManager;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioDataListener;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioEventListener;
import com.dravanex.struct.brivolio.constant.AlarmDay;
import com.dravanex.struct.brivolio.constant.CurveWeight;
import com.dravanex.struct.brivolio.constant.PromptToneSource;
import com.dravanex.struct.brivolio.constant.PromptToneSwitch;
import com.dravanex.struct.brivolio.constant.PromptToneVolume;
import com.dravanex.struct.brivolio.constant.SlimAlgorithm;
import com.dravanex.struct.brivolio.constant.SlimUserType;
import com.dravanex.struct.brivolio.constant.SlimWorkMode;
import com.dravanex.struct.brivolio.constant.WeightDayControlRule;
import com.dravanex.struct.brivolio.model.BrivoLioData;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioFeatureConfig;
import com.dravanex.struct.brivolio.model.BrivoLioUser;
import com.dravanex.struct.brivolio.model.BrivoLioUserInfo;
import com.dravanex.struct.brivolio.model.SlimWeightConfig;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.out.QNSlimDeviceConfig;
import com.qn.device.out.QNSlimUserCurveData;
import com.qn.device.out.QNSlimUserSlimConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import scalelistener.DeviceStatusListener;
import yrt.BleLogger;

public abstract class BrivoLioBridge {

    /**
     * Written by connectDevice; registerUser, reset2, the slim-config, recent-data, feature,
     * identify and delete commands all send to this device.
     */
    public static BrivoLioDevice device;
    /**
     * Set by connectDevice and bindUser; the data listeners convert every record with this user,
     * and handleAllowInteract registers it again.
     */
    public static BleUser user;
    /**
     * Pending feature config. applyDeviceConfig sends it once and clears it whichever result code
     * comes back, so a failed send is not retried unless the config is set again.
     */
    public static QNSlimDeviceConfig deviceConfig;

    /**
     * Builds a bean from one scale record: it copies the raw readings, attaches a copy of the user
     * with the record's index, and recalculates derived metrics for known-user records.
     */
    public static ScaleMeasuredBean buildMeasuredBean(BleUser bleUser, BrivoLioData slimData, BrivoLioDevice device) {
        int userIndex = slimData.getUserIndex();

        BleScaleData leScaleData = new BleScaleData();
        leScaleData.setWeight(slimData.getWeight());
        leScaleData.setBmi(slimData.getBmi());
        leScaleData.setResistance50(slimData.getResistance50());
        leScaleData.setResistance500(slimData.getResistance500());
        // The true resistance fields start equal to the raw readings, the same values as the plain
        // resistance fields.
        leScaleData.setTrueResistance50(slimData.getResistance50());
        leScaleData.setTrueResistance500(slimData.getResistance500());
        leScaleData.setBodyfat(slimData.getBodyFatRate());
        // The record time is in seconds; the 1000L literal makes the product a long in
        // milliseconds, so large second counts do not overflow int arithmetic.
        leScaleData.setMeasureTime(new Date(slimData.getMeasureTime() * 1000L));
        leScaleData.setLbPrecision(device.getBrivoLioInfo().getLbPrecision());
        leScaleData.setMac(device.getMac());
        // The bean gets a copy of the caller's BleUser carrying the record's index. The listeners
        // pass the shared static user, which keeps its own index.
        Parcel parcel = Parcel.obtain();
        // The read position must be rewound to 0 after writing, or createFromParcel would start at
        // the end and read nothing; recycle returns the parcel to the pool once the copy exists.
        bleUser.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BleUser measuredUser = BleUser.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        measuredUser.setUserIndex(userIndex);


        ScaleMeasuredBean scaleMeasuredBean = new ScaleMeasuredBean();
        scaleMeasuredBean.setUser(measuredUser);
        scaleMeasuredBean.setData(leScaleData);
        scaleMeasuredBean.setScaleProtocolType(4);
        // Records from an unknown storage slot skip resistance adjustment and recalculation, so
        // they carry only the copied raw values.
        if (!slimData.isUnknownStorageData()) {
            // 校正
            ResistanceAdjust adjustAdapter = ResistanceAdjustManager.getInstance().getAdjustAdapter();
            if (adjustAdapter != null) {
                // The adjuster may return a different bean object, so the result replaces the
                // local reference.
                scaleMeasuredBean = adjustAdapter.adjustResistance(scaleMeasuredBean);
            }
            // BMI, weight and body fat are saved before recalculation and written back after it,
            // so the scale's own values for these three are kept even if initWithSecAthlete writes
            // these fields.
            double bmi = leScaleData.getBmi();
            double weight = leScaleData.getWeight();
            double fat = leScaleData.getBodyfat();
            // The recalculation reads the caller's bleUser, not the indexed copy; athlete flag 1
            // only when athleteType is exactly 1, otherwise 0.
            leScaleData.initWithSecAthlete(bleUser.getAlgorithm(), bleUser.getHeight(), bleUser.calcAge(),
                    bleUser.getGender(), bleUser.getAthleteType() == 1 ? 1 : 0, 0);
            leScaleData.setBmi(bmi);
            leScaleData.setWeight(weight);
            leScaleData.setBodyfat(fat);
            // The local leScaleData is put back, so it replaces whatever data object the adjusted
            // bean carried.
            scaleMeasuredBean.setData(leScaleData);
        }

        return scaleMeasuredBean;
    }

    public static BleUser getUser() {
        return user;
    }

    /**
     * Registers a new user or visits an existing one on the static device. A null user or device
     * is logged and the method returns without calling the callback. The callback may be null, and
     * it reports only the manager's immediate response; the device's answer arrives later in
     * onRegisterUserResult or onVisitUserResult.
     */
    public static void registerUser(BleUser bleUser, QNResultCallback resultCallback) {
        if (bleUser == null) {
            BleLogger.error("QNBrivoLioManager", "bleUser is null");
            return;
        }
        if (device == null) {
            BleLogger.error("QNBrivoLioManager", "brivoLioDevice is null");
            return;
        }

        // Queued deletions are sent before the registration and are not cleared here;
        // onDeleteUserResult clears them only after the device reports success. The immediate
        // delete response is ignored.
        List<VisitUser> deleteUser = WspUserDeleteConfig.getInstance().getDeleteUser();
        if (deleteUser != null && !deleteUser.isEmpty()) {
            ArrayList<Integer> list = new ArrayList<>();
            for (VisitUser visitUser : deleteUser) {
                list.add(visitUser.getUserIndex());
            }
            BrivoLioManager.getInstance().deleteUsers(list, device);
        }


        // Gender code 0 maps to FEMALE and any other value maps to MALE.
        Gender gender = bleUser.getGender() == 0 ? Gender.FEMALE : Gender.MALE;
        // 没有user index，认为是新用户
        boolean registered = bleUser.getUserIndex() > 0 || bleUser.isVisitorMode();
        // The new-user flag is the negation of registered. Index 0 and not visitor gives a
        // new-user registration; index 3, or visitor mode, gives a visit. User type, work mode and
        // the 0.0 argument are fixed.
        BrivoLioUser scaleUser = BrivoLioUser.buildUser(gender,
                bleUser.calcAge(),
                bleUser.getHeight(),
                SlimAlgorithm.createByInt(bleUser.getAlgorithm()),
                bleUser.getUserIndex(), bleUser.getUserKey(),
                bleUser.getAthleteType() == 1,
                !registered,
                bleUser.isVisitorMode(),
                bleUser.getFatGrade(), 0.0,
                SlimUserType.NORMAL,
                SlimWorkMode.NORMAL_MODE);

        LibResponse libResponse = BrivoLioManager.getInstance().registerOrVisitUser(scaleUser, device);
        if (null != resultCallback) {
            // On failure, the manager's code and description are appended to the
            // ERROR_ILLEGAL_ARGUMENT message, for example "msg 12:desc".
            if (libResponse.isSuccess()) {
                CheckStatus status = CheckStatus.OK;
                resultCallback.onResult(status.getCode(), status.getMsg());
            } else {
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(status.getCode(), status.getMsg() + " " + libResponse.getCode() + ":" + libResponse.getDescription());
            }
        }
    }

    /**
     * Does nothing when no config is pending. The callback ignores the result code and always
     * clears the pending config.
     */
    public static void applyDeviceConfig() {
        if (deviceConfig != null) {
            applyFeatureConfig(deviceConfig, new QNResultCallback() {
                @Override
                public void onResult(int i, String msg) {
                    setDeviceConfig(null);
                }
            });
        }
    }

    /**
     * Stores the user before registering, so later listener conversions and re-registrations use
     * it.
     */
    public static void bindUser(BleUser bleUser, QNResultCallback callback) {
        user = bleUser;
        registerUser(bleUser, callback);
    }

    /**
     * Resets the static device through the manager; the outcome arrives in onResetResult.
     */
    public static void reset2() {
        BrivoLioManager.getInstance().reset(device);
    }

    /**
     * Thin delegate used by the data listeners for both live and stored records.
     */
    public static ScaleMeasuredBean convertMeasuredData(BleUser user, BrivoLioData data, BrivoLioDevice device) {
        return buildMeasuredBean(user, data, device);
    }

    /**
     * Only stores the config; it is sent on the next applyDeviceConfig, including the one made
     * when the device allows interaction.
     */
    public static QNSlimDeviceConfig setDeviceConfig(QNSlimDeviceConfig config) {
        deviceConfig = config;
        return config;
    }

    /**
     * Delegate used by the allow-interact handler.
     */
    public static void reapplyDeviceConfig() {
        applyDeviceConfig();
    }

    /**
     * Sends the curve weights and today flag for one user index, with null as the second argument.
     * The callback is called without a null check, so it must be non-null.
     */
    public static void sendRecentMeasureData2(int userIndex, QNSlimUserCurveData curveData, QNResultCallback callback) {
        LibResponse libResponse = BrivoLioManager.getInstance().sendRecentMeasureData(curveData.getCurveWeightArr(), null, curveData.isTodayFlag(),
                userIndex, device);
        if (libResponse.isSuccess()) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg() + " " + libResponse.getCode() + ":" + libResponse.getDescription());
        }
    }

    /**
     * Converts each app-side enum to the scale enum through its code, builds the slim weight
     * config with days, target and initial weight, and reports the immediate response; the device
     * answer comes in onSetSlimWeightConfig. res must be non-null.
     */
    public static void setSlimWeightConfig2(int userIndex, QNSlimUserSlimConfig config, QNResultCallback res) {
        WeightDayControlRule rule = WeightDayControlRule.createByByte(config.getSlimDayCountRule().getCode());
        CurveWeight curveWeight = CurveWeight.createByByte(config.getCurveWeightSelection().getCode());
        SlimWeightConfig slimWeightConfig = SlimWeightConfig.build(rule,
                config.getSlimDays(), curveWeight,
                config.getTargetWeight(),
                config.getInitialWeight());
        LibResponse libResponse = BrivoLioManager.getInstance().setSlimWeightConfig(slimWeightConfig, userIndex, device);
        if (libResponse.isSuccess()) {
            CheckStatus status = CheckStatus.OK;
            res.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            res.onResult(status.getCode(), status.getMsg() + " " + libResponse.getCode() + ":" + libResponse.getDescription());
        }
    }

    /**
     * Installs the three manager listeners, each capturing context for the reporter calls. If the
     * manager singleton is null, the failure is logged and no listener is set.
     */
    public static void initListeners(Context context) {
        BrivoLioManager manager = BrivoLioManager.getInstance();
        if (manager == null) {
            BleLogger.error("QNBrivoLioManager", "initListener manager null");
            return;
        }
        manager.setDeviceStatusListener(new DeviceStatusListener() {

            @Override
            public Context getContext() {
                return context;
            }


            // Runs the interface's default allow-interact handling first, then sends the pending
            // feature config, then registers the current user with no callback. The config is
            // applied before the registration.
            public void handleAllowInteract(LibResponse response, BrivoLioDevice slimDevice) {
                DeviceStatusListener.super.onDeviceAllowInteract(response, slimDevice);
                reapplyDeviceConfig();

                retryRegisterUser(getUser(), null);

            }


            @Override
            public void onDeviceAllowInteract(LibResponse response, BaseDevice baseDevice) {
                // The cast assumes this manager reports only BrivoLioDevice instances.
                handleAllowInteract(response, (BrivoLioDevice) baseDevice);
            }
        });
        manager.setBrivoLioDataListener(new BrivoLioDataListener() {

            @Override
            public void onGetMeasureEndData(BrivoLioData data, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onGetMeasureEndData");
                BrivoLioReporter.notifyState(context, device.getMac(), 9);
                BrivoLioReporter.notifyMeasureData(context, device.getMac(), convertMeasuredData(getUser(), data, device));
            }

            @Override
            public void onGetMeasuringFatData(BrivoLioData data, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onGetMeasuringFatData");
                BrivoLioReporter.notifyState(context, device.getMac(), 7);
            }

            @Override
            public void onGetRealTimeData(BrivoLioData data, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onGetRealTimeData");
                BrivoLioReporter.notifyState(context, device.getMac(), 6);
                // The display flag is true for any screen type other than DISPLAY_DEFAULT; 0 is
                // passed as the second numeric argument and the device's lb precision as the last.
                BrivoLioReporter.notifyRealTimeWeight(context, device.getMac(), data.getWeight(), 0, device.getScreenType() != ScreenType.DISPLAY_DEFAULT,
                        device.getBrivoLioInfo().getLbPrecision());
            }

            @Override
            public void onGetStorageData(ArrayList dataList, boolean flag, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onGetStorageData");
                ArrayList<ScaleMeasuredBean> list = new ArrayList<>();
                Iterator<BrivoLioData> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    BrivoLioData next = iterator.next();
                    ScaleMeasuredBean bean = convertMeasuredData(getUser(), next, device);
                    list.add(bean);
                }
                BrivoLioReporter.notifyStorageData(context, device.getMac(), list);
            }


        });
        manager.setBrivoLioEventListener(new BrivoLioEventListener() {

            @Override
            public void onDeleteUserResult(LibResponse response, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onDeleteUserResult");
                if (response.isSuccess()) {
                    WspUserDeleteConfig.getInstance().setDeleteUser(null);
                }
                BrivoLioReporter.notifyDeleteUserResult(context, device.getMac(), response.isSuccess());
            }

            @Override
            public void onSetSlimWeightConfig(LibResponse libResponse, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onSetSlimWeightConfig");
                BrivoLioReporter.notifySlimWeightConfigResult(context, device.getMac(), libResponse.isSuccess());
            }

            // Logged only; the scale's user info is not forwarded to the reporter.
            @Override
            public void onGetScaleUserInfo(BrivoLioUserInfo info, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onGetScaleUserInfo");

            }

            @Override
            public void onIdentifyWeightResult(LibResponse response, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onIdentifyWeightResult");
            }

            @Override
            public void onRegisterUserResult(LibResponse response, BrivoLioDevice device, BrivoLioUser scaleUser) {
                BleLogger.info("QNBrivoLioManager", "onRegisterUserResult");
                UserRegisterResult res = new UserRegisterResult();
                res.setSuccess(response.isSuccess());
                res.setUserId(scaleUser.getUserId());
                res.setUserIndex(scaleUser.getIndex());
                if (response.isSuccess()) {
                    BrivoLioReporter.notifyState(context, device.getMac(), 5);
                }
                BrivoLioReporter.notifyRegisterResult(context, device.getMac(), res);

            }

            @Override
            public void onResetResult(LibResponse response, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onResetResult");
                BrivoLioReporter.notifyResetResult(context, device.getMac(), response.isSuccess());

            }

            @Override
            public void onSendRecentMeasureDataResult(LibResponse response, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onSendRecentMeasureDataResult");
                BrivoLioReporter.notifySendRecentDataResult(context, device.getMac(), response.isSuccess());

            }

            @Override
            public void onSetPregnantUserDetailInfoResult(LibResponse libResponse, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onSetPregnantUserDetailInfoResult");

            }

            @Override
            public void onSetUnitResult(LibResponse response, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "onSetUnitResult");
                BrivoLioReporter.notifySetUnitResult(context, device.getMac(), response.isSuccess());

            }

            @Override
            public void onUpdateUserInfoWithoutVisitResult(LibResponse scaleResponse, BrivoLioDevice device, BrivoLioUser scaleUser) {
                BleLogger.info("QNBrivoLioManager", "onUpdateUserInfoWithoutVisitResult");
            }

            @Override
            public void onVisitUserResult(LibResponse response, BrivoLioDevice device, BrivoLioUser scaleUser) {
                BleLogger.info("QNBrivoLioManager", "onVisitUserResult");

                UserVisitResult visit = new UserVisitResult();
                visit.setVisitResult(response.isSuccess() ? 1 : 4);
                visit.setUserIndex(scaleUser.getIndex());

                if (response.isSuccess()) {
                    BrivoLioReporter.notifyState(context, device.getMac(), 5);
                }
                BrivoLioReporter.notifyVisitResult(context, device.getMac(), visit);
                BrivoLioReporter.notifyUserVisited(context, device.getMac(), scaleUser.getUserId(), scaleUser.getIndex(), response.isSuccess());
            }

            @Override
            public void setScaleFeatureConfigResult(LibResponse response, BrivoLioDevice device) {
                BleLogger.info("QNBrivoLioManager", "setScaleFeatureConfigResult");
                BrivoLioReporter.notifyFeatureConfigResult(context, device.getMac(), response.isSuccess());

            }
        });
    }

    /**
     * Same as registerUser; handleAllowInteract calls it with a null callback.
     */
    public static void retryRegisterUser(BleUser bleUser, QNResultCallback callback) {
        registerUser(bleUser, callback);
    }

    /**
     * Disconnects by the MAC of the given device; the static device, user and config stay set.
     */
    public static void disconnectDevice(BrivoLioDevice slimDevice) {
        BrivoLioManager.getInstance().disconnect(slimDevice.getMac());
    }

    /**
     * Stores device, user and config before connecting, so listener callbacks fired during the
     * connection see them. Unit codes 1, 2, 8 and 16 map to KG, LB, ST_LB and ST; any other code
     * leaves the Operation's unit unset.
     */
    public static void connectDevice(BrivoLioDevice slimDevice, BleUser bleUser, int weightUnit, QNSlimDeviceConfig config) {
        device = slimDevice;
        user = bleUser;
        deviceConfig = config;
        Operation operation = new Operation();
        if (weightUnit == 1) {
            operation.setWeightUnit(WeightUnit.KG);
        } else if (weightUnit == 2) {
            operation.setWeightUnit(WeightUnit.LB);
        } else if (weightUnit == 8) {
            operation.setWeightUnit(WeightUnit.ST_LB);
        } else if (weightUnit == 16) {
            operation.setWeightUnit(WeightUnit.ST);
        }

        BrivoLioManager.getInstance().connect(slimDevice, operation);
    }

    /**
     * Builds alarm days and time, four tone settings (alarm, measure start, measure finish, goal
     * complete) and the volume from the config. The last tone switch and 0xff are fixed.
     * resultCallback is called without a null check, so it must be non-null.
     */
    public static void applyFeatureConfig(QNSlimDeviceConfig config, QNResultCallback resultCallback) {

        ArrayList<AlarmDay> bleAlarmDays = config.generateBleAlarmDays();
        Pair<PromptToneSwitch, PromptToneSource> bleToneSet = config.generateBleToneSet(config.getAlarmVoice());
        Pair<PromptToneSwitch, PromptToneSource> bleToneSet2 = config.generateBleToneSet(config.getMeasureStartVoice());
        Pair<PromptToneSwitch, PromptToneSource> bleToneSet3 = config.generateBleToneSet(config.getMeasureFinishVoice());
        Pair<PromptToneSwitch, PromptToneSource> bleToneSet4 = config.generateBleToneSet(config.getCompleteGoalVoice());
        PromptToneVolume bleToneVolume = config.generateBleToneVolume();

        BrivoLioFeatureConfig slimFeatureConfig = BrivoLioFeatureConfig.build(bleAlarmDays,
                config.getAlarmHour(), config.getAlarmMinute(),
                bleToneSet, bleToneSet2, bleToneSet3, bleToneSet4,
                bleToneVolume,
                PromptToneSwitch.NO_CHANGE, 0xff);
        LibResponse r = BrivoLioManager.getInstance().setScaleFeatureConfig(slimFeatureConfig, device);
        if (r.isSuccess()) {
            CheckStatus status = CheckStatus.OK;
            resultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(status.getCode(), status.getMsg() + " " + r.getCode() + ":" + r.getDescription());

        }
    }

    /**
     * Sends the weight with the static user's index and returns only whether the manager accepted
     * the request.
     */
    public static boolean identifyWeight2(double real, QNResultCallback resultCallback) {
        return BrivoLioManager.getInstance().identifyWeight(
                real, user.getUserIndex(), device).isSuccess();
    }

    /**
     * A successful device answer to this delete also clears the queued deletions in
     * onDeleteUserResult, so the queued indexes are sent along with these.
     */
    public static boolean deleteUsers2(List userIndexes, QNResultCallback callback) {
        // Copies the caller's list so it is not changed. The contains check keeps indexes unique:
        // caller [2, 5] with queued indexes 5 and 7 sends [2, 5, 7].
        ArrayList<Integer> indexes = new ArrayList<Integer>(userIndexes);
        List<VisitUser> queued = WspUserDeleteConfig.getInstance().getDeleteUser();
        if (queued != null) {
            for (VisitUser visitUser : queued) {
                if (!indexes.contains(visitUser.getUserIndex())) {
                    indexes.add(visitUser.getUserIndex());
                }
            }
        }
        LibResponse response = BrivoLioManager.getInstance().deleteUsers(indexes, device);
        return response.isSuccess();
    }

}
