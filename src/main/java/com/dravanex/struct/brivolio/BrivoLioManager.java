/*
 * Manages Bluetooth body-fat scales: it turns scan records into devices, opens connections, and
 * turns each app request into a command frame queued on that device's executor. connect stores one
 * ScaleProfileExecutor per device MAC in mDeviceMap, and every command method looks it up again
 * through getCorresExecutorImpl, so a device must be connected before any command is sent. Each
 * command method follows the same order: resolve the executor and its BrivoLioDeviceFlow, check
 * isAllowInteract, validate the arguments, build the payload, then enqueue a write. Most writes
 * carry a matcher on the reply's leading bytes and a response action that handles the answer, so
 * results reach the app later through those actions rather than through the returned LibResponse,
 * which only reports whether the request was accepted. Scales where isHoldBabyWeightScale is true
 * get extra trailing bytes or are refused, depending on the command.
 */
package com.dravanex.struct.brivolio;

import android.annotation.SuppressLint;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.dravanex.struct.blecenter.abstraction.DeviceManager;
import com.dravanex.struct.blecenter.abstraction.DeviceScanListener;
import com.dravanex.struct.blecenter.constant.Gender;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.ComposeTask;
import com.dravanex.struct.blecenter.feature.request.WriteRequest;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.model.ScanRecord;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioDataListener;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioEventListener;
import com.dravanex.struct.brivolio.abstraction.manage.SlimOutsideManage;
import com.dravanex.struct.brivolio.constant.CurveWeight;
import com.dravanex.struct.brivolio.constant.SlimAlgorithm;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.constant.SlimTaskType;
import com.dravanex.struct.brivolio.constant.SlimUserType;
import com.dravanex.struct.brivolio.constant.SlimWorkMode;
import com.dravanex.struct.brivolio.constant.WeightDayControlRule;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioFeatureConfig;
import com.dravanex.struct.brivolio.model.BrivoLioInfo;
import com.dravanex.struct.brivolio.model.BrivoLioUser;
import com.dravanex.struct.brivolio.model.SlimWeightConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import task.CommandList;

import brivolio.action.DataBatchHandler;
import action.UserRegisterAction;
import action.ContextElement;
import brivolio.action.ScaleWriteAction;
import brivolio.action.UpdateUserInfoAction;
import brivolio.action.BrivoLioDeviceFlow;
import brivolio.action.ScaleProfileExecutor;

/**
 * 描述：蓝牙减脂秤管理器
 */
public final class BrivoLioManager extends DeviceManager<ScaleProfileExecutor, BrivoLioDevice> implements SlimOutsideManage {

    /**
     * Singleton slot; volatile so the double-checked locking in getInstance publishes a fully
     * built object to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile BrivoLioManager instance;

    /**
     * Listeners are plain public fields with no synchronization; the setters and getters below
     * only assign and read them.
     */
    public BrivoLioDataListener dataListener;
    public BrivoLioEventListener eventListener;


    /**
     * Lazily creates the single manager, then returns null whenever the BLE center has no context,
     * even though the instance already exists, so every caller must handle a null result.
     */
    public static BrivoLioManager getInstance() {
        if (instance == null) {
            synchronized (BrivoLioManager.class) {
                if (instance == null) {
                    instance = new BrivoLioManager();
                }
            }
        }
        // Checked on every call, not only on first creation, so a context that later becomes null
        // also yields null.
        if (BleOperator.getCtx() == null) {
            BrivoLioLogger.getInstance().logE(LibCommonResponse.NOT_INITIALIZED_BLE_CENTER.getDescription());
            return null;
        }
        return instance;
    }

    /**
     * Normalises the connect options: a null op becomes a fresh Operation, and a missing weight
     * unit defaults to KG. The passed object itself is modified and returned, not copied.
     */
    @Override
    public Operation generateValidOperation(@Nullable Operation op) {
        if (op == null) {
            op = new Operation();
        }
        if (op.getWeightUnit() == null) {
            op.setWeightUnit(WeightUnit.KG);
        }

        return op;
    }

    @Override
    public void onDeviceAppear(int type, ScanRecord record) {
        // buildDevice returns null for records that are not this scale type, and those are
        // silently dropped.
        BrivoLioDevice match = BrivoLioDevice.buildDevice(record);
        if (match != null) {
            BrivoLioLogger.getInstance().logD("发现减重蓝牙秤: " + match);
            // The listener is copied to a local before the null check so that a concurrent reset
            // of the field cannot cause a null call between the check and the use.
            DeviceScanListener<BrivoLioDevice> l = deviceScanListener;
            if (l != null) {
                l.onDeviceAppear(match);
            }
        }
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.SLIM;
    }

    /**
     * Registers the executor only after the base class accepts the connection, so a failed
     * super.connect leaves mDeviceMap untouched and no executor is created.
     */
    @Override
    public LibResponse connect(BrivoLioDevice device, @Nullable Operation op) {
        Operation wrapOp = generateValidOperation(op);
        LibResponse resp = super.connect(device, wrapOp);
        if (resp.isSuccess()) {
            // The same normalised wrapOp is passed to both the base connect and the executor.
            ScaleProfileExecutor apd = new ScaleProfileExecutor(BleOperator.getCtx(), device, wrapOp);
            mDeviceMap.put(device.getMac(), (ScaleProfileExecutor) apd);
            BrivoLioLogger.getInstance().logD("Put Action Now BrivoLio DeviceMap Size: " + mDeviceMap.size());
            // The executor is put into the map before it connects, so command methods can find it
            // while the link is still being set up.
            apd.connect();
        }
        return resp;
    }

    public void setBrivoLioDataListener(BrivoLioDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public BrivoLioDataListener getBrivoLioDataListener() {
        return dataListener;
    }

    public void setBrivoLioEventListener(BrivoLioEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public BrivoLioEventListener getBrivoLioEventListener() {
        return eventListener;
    }

    /**
     * Queues a register (opType 1) or visit (opType 2) frame for the user. A SUCCESS result only
     * means the frame was queued; the outcome is handled by UserRegisterAction when a reply
     * starting with 161 and carrying the same opType arrives.
     */
    @Override
    public LibResponse registerOrVisitUser(BrivoLioUser brivoLioUser, BrivoLioDevice device) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(device, "registerOrVisitUser");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();
        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }

        if (brivoLioUser == null) {
            BrivoLioLogger.getInstance().logE("传入scaleUser为空");
            return LibCommonResponse.PARAMETER_INVALID;
        }

        // A user passes if it is a visitor, needs registering, or already has an index in 1..8. So
        // a stored user with index 0 or 9 that is neither visitor nor new is rejected.
        if (!brivoLioUser.isVisitor() && !brivoLioUser.isNeedRegister() && !brivoLioUser.indexIn1To8()) {
            BrivoLioLogger.getInstance().logE("传入非法的scaleUser");
            return LibCommonResponse.PARAMETER_INVALID;
        }
        BrivoLioDevice sd = (BrivoLioDevice) ctrl.mDevice;
        boolean isHoldBabyWeightScale = sd.isHoldBabyWeightScale();
        // Hold-baby scales accept only the weight algorithm; any other algorithm is rejected
        // before the user is stored on the flow.
        if (isHoldBabyWeightScale && brivoLioUser.getUserAlgorithm() != SlimAlgorithm.WEIGHT_ALGORITHM) {
            BrivoLioLogger.getInstance().logE("抱婴体重秤只能传入体重算法");
            return LibCommonResponse.PARAMETER_INVALID;
        }

        // The flow keeps the same object the caller passed, so the visitor branch below also
        // rewrites index, key and needRegister on the caller's own user.
        ctrl.user = brivoLioUser;
        BrivoLioLogger.getInstance().logD("传入SlimScaleUser: " + brivoLioUser);

        // Visitors always get index 254, key 65518 and needRegister false, so they are sent as a
        // visit (opType 2) with those fixed values.
        if (ctrl.user.isVisitor()) {
            ctrl.user.setIndex(254);
            ctrl.user.setKey(65518);
            ctrl.user.setNeedRegister(false);
            BrivoLioLogger.getInstance().logD("游客模式");
        } else {
            String desc = brivoLioUser.isNeedRegister() ? "注册用户" : "访问用户";
            BrivoLioLogger.getInstance().logD(desc);
        }

        int optType = ctrl.user.isNeedRegister() ? 1 : 2;
        // New users are sent with index 0. A visit sends the stored index.
        int index = ctrl.user.isNeedRegister() ? 0 : ctrl.user.getIndex();
        int[] key = ConvertUtils.int2TwoByte(ctrl.user.getKey(), false);
        int gender = ctrl.user.isMale() ? 1 : 0;
        // The XOR flips the bit, so male is encoded as 0 and female as 1. This matches the direct
        // mapping in updateUserInfoWithoutVisit.
        gender = 1 ^ gender;
        // Height is sent in tenths and truncated, e.g. 175.56 becomes floor(1755.6) = 1755.
        int[] height = ConvertUtils.int2TwoByte((int) Math.floor(ctrl.user.getHeight() * 10), false);
        int age = ctrl.user.getAge();
        int scale = ctrl.user.getUserAlgorithm().getScaleCode(ctrl.user.isAthlete());
        int fat = ctrl.user.getFatGrade();
        // Base weight is sent in hundredths, rounded, e.g. 62.345 becomes 6235. A value of 0 or
        // less sends 0xFFFF instead.
        int[] goalBytes = ConvertUtils.int2TwoByte(ctrl.user.getBaseWeight() > 0 ? (int) Math.round(ctrl.user.getBaseWeight() * 100) : 0xFFFF, false);

        // Frame layout: 160, opType, index, key(2), gender, age, height(2), algorithm code, fat
        // grade, goal(2), which is 13 values before the hold-baby extension.
        CommandList list = new CommandList();
        list.add(160);
        list.add(optType);
        list.add(index);
        list.add(key);
        list.add(gender);
        list.add(age);
        list.add(height);
        list.add(scale);
        list.add(fat);
        list.add(goalBytes);
        if (isHoldBabyWeightScale) {
            // This pregnant-user check runs after ctrl.user has already been replaced, so an
            // invalid pregnant male is refused but stays stored on the flow.
            if (brivoLioUser.getUserType() == SlimUserType.PREGNANT && brivoLioUser.getGender() != Gender.FEMALE) {
                BrivoLioLogger.getInstance().logE("孕妇用户性别必须为女");
                return LibCommonResponse.PARAMETER_INVALID;
            }
            // Missing user type or work mode default to NORMAL and NORMAL_MODE, so hold-baby
            // frames always carry both trailing bytes.
            SlimUserType userType = ctrl.user.getUserType() == null ? SlimUserType.NORMAL : ctrl.user.getUserType();
            SlimWorkMode workMode = ctrl.user.getWorkMode() == null ? SlimWorkMode.NORMAL_MODE : ctrl.user.getWorkMode();
            list.add(userType.getCode());
            list.add(workMode.getCode());
        }

        int[] cmd = ConvertUtils.cmdWithCntCheckSum(list.toArray());

        ctrl.getExactProfileExecutor().addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 161),
                        new Pair<>(2, optType)),
                new UserRegisterAction(ctrl, optType), null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Sends a weight to the scale for the user at userIndex. The device must report
     * isSupportAppIdentifyWeight, the weight must be non-negative, and the index must be in 1..8.
     */
    @Override
    public LibResponse identifyWeight(double weight, int userIndex, BrivoLioDevice identifyWeightDevice) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(identifyWeightDevice, "identifyWeight");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();
        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        BrivoLioDevice sd = (BrivoLioDevice) ctrl.mDevice;
        BrivoLioInfo scaleInfo = sd.getBrivoLioInfo();
        if (scaleInfo == null || !scaleInfo.isSupportAppIdentifyWeight()) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }

        if (weight < 0.0) {
            return LibCommonResponse.PARAMETER_INVALID;
        }

        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // Weight is sent in hundredths, e.g. 70.126 becomes round(7012.6) = 7013. It is packed
        // into two bytes, so values above what two bytes hold are not checked here.
        int dataToScale = (int) Math.round(weight * 100);
        int[] cmd = ConvertUtils.cmdWithCntCheckSum(0xA2,
                userIndex, ConvertUtils.int2TwoByte(dataToScale, false));
        // The request is built and then added with addTask rather than
        // addResponseWriteTask_DEFAULT. The reply is matched only on its first byte being 0xA3 and
        // is handled by ScaleWriteAction with tag 5.
        WriteRequest request = ctrl.getExactProfileExecutor().buildResponseWriteRequest_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0,
                        0xA3)),
                new ScaleWriteAction(ctrl, 5), null, null, null, null);
        ctrl.getExactProfileExecutor().addTask(request);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Pushes changed profile fields for a user who already sits in slots 1..8 without visiting, as
     * opType 5. This path never adds the hold-baby trailing bytes.
     */
    @Override
    public LibResponse updateUserInfoWithoutVisit(BrivoLioUser brivoLioUser, BrivoLioDevice updateUserInfoDevice) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(updateUserInfoDevice, "updateUserInfoWithoutVisit");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();
        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        if (brivoLioUser == null) {
            BrivoLioLogger.getInstance().logE("传入的scaleUser为空");
            return LibCommonResponse.PARAMETER_INVALID;
        }
        if (!brivoLioUser.indexIn1To8()) {
            BrivoLioLogger.getInstance().logE("传入非法的scaleUser");
            return LibCommonResponse.PARAMETER_INVALID;
        }
        BrivoLioDevice sd = (BrivoLioDevice) ctrl.mDevice;
        BrivoLioInfo scaleInfo = sd.getBrivoLioInfo();
        if (scaleInfo == null || !scaleInfo.isSupportUpdateUserInfoWithoutVisit()) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }

        // indexIn1To8 is already required above, yet a user flagged needRegister is still sent
        // with index 0.
        int index = brivoLioUser.isNeedRegister() ? 0 : brivoLioUser.getIndex();
        int[] key = ConvertUtils.int2TwoByte(brivoLioUser.getKey(), false);
        // Same gender encoding as registerOrVisitUser (male 0, female 1), written directly instead
        // of through XOR.
        int gender = brivoLioUser.isMale() ? 0 : 1;
        int[] height = ConvertUtils.int2TwoByte((int) Math.floor(brivoLioUser.getHeight() * 10), false);
        int age = brivoLioUser.getAge();
        int scale = brivoLioUser.getUserAlgorithm().getScaleCode(brivoLioUser.isAthlete());
        int fat = brivoLioUser.getFatGrade();
        int[] goalBytes = ConvertUtils.int2TwoByte(brivoLioUser.getBaseWeight() > 0 ? (int) Math.round(brivoLioUser.getBaseWeight() * 100) : 0xFFFF, false);
        // Same field order as the register frame, with opType fixed at 5. The reply must start
        // with 161 and carry 5 in byte 2.
        int[] cmd = ConvertUtils.cmdWithCntCheckSum(160, 5, index, key, gender, age, height, scale, fat, goalBytes);
        ctrl.getExactProfileExecutor().addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 161),
                new Pair<>(2, 5)), new UpdateUserInfoAction(ctrl, brivoLioUser), null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Asks the scale for the stored profile in slot userIndex. The support flag is checked after
     * the index, so an out-of-range index reports PARAMETER_INVALID even on devices that do not
     * support the read.
     */
    @Override
    public LibResponse readScaleUserInfo(int userIndex, BrivoLioDevice readScaleUserInfo) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(readScaleUserInfo, "readScaleUserInfo");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();
        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }

        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        BrivoLioDevice sd = (BrivoLioDevice) ctrl.mDevice;
        BrivoLioInfo brivoLioInfo = sd.getBrivoLioInfo();
        if (brivoLioInfo == null || !brivoLioInfo.isSupportReadScaleUserInfo()) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }
        int[] cmd = ConvertUtils.cmdWithCntCheckSum(0xA6, userIndex);
        // Plain write with no reply matcher or response action; any answer must be handled
        // elsewhere.
        ctrl.getExactProfileExecutor().addWriteTask_DEFAULT(cmd, null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Stores a pregnant user's weight and conception time on a hold-baby scale. Other scale types
     * get ILLEGAL_DEVICE before any argument check runs.
     */
    @Override
    public LibResponse setPregnantUserDetailInfo(int userIndex, double weight, long pregnantDate, BrivoLioDevice setPregnantUserDetailInfoDevice) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(setPregnantUserDetailInfoDevice, "setPregnantUserDetailInfo");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();
        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        BrivoLioDevice sd = (BrivoLioDevice) ctrl.mDevice;
        if (!sd.isHoldBabyWeightScale()) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }

        if (weight < 0.0 || pregnantDate < 0) {
            return LibCommonResponse.PARAMETER_INVALID;
        }

        // pregnantDate is compared against ConvertUtils.getCurrentSeconds, so it is expected in
        // seconds and must be strictly earlier than now; a value equal to now is refused.
        if (pregnantDate >= ConvertUtils.getCurrentSeconds()) {
            BrivoLioLogger.getInstance().logD("受孕时间不能晚于或等于当前时间！");
            return LibCommonResponse.PARAMETER_INVALID;
        }

        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        int dataToScale = (int) Math.round(weight * 100);
        // Frame: 0xA8, slot, weight in hundredths (two bytes), then the bytes that
        // diffSecondUtc2BytesWithTime produces from the date. The reply is matched on 0xA9 and
        // handled by ScaleWriteAction with tag 0.
        int[] cmd = ConvertUtils.cmdWithCntCheckSum(0xA8,
                userIndex, ConvertUtils.int2TwoByte(dataToScale, false), ConvertUtils.diffSecondUtc2BytesWithTime(pregnantDate));
        ctrl.getExactProfileExecutor().addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0,
                        0xA9)),
                new ScaleWriteAction(ctrl, 0), null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Unlike the other commands, this one does no isAllowInteract check here. After the null check
     * it hands the unit straight to the flow's applyWeightUnit and returns that result.
     */
    @Override
    public LibResponse setScaleUnit(WeightUnit weightUnit, BrivoLioDevice setScaleUnitDevice) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(setScaleUnitDevice, "setScaleUnit");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();
        if (weightUnit == null) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        return ctrl.applyWeightUnit(SlimTaskType.SET_SCALE_UNIT, weightUnit);
    }

    /**
     * Single-byte 0x52 frame, with the reply matched on 0x53 and handled by ScaleWriteAction with
     * tag 1.
     */
    @Override
    public LibResponse reset(BrivoLioDevice resetDevice) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(resetDevice, "reset");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();
        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        int[] cmd = ConvertUtils.cmdWithCntCheckSum(0x52);
        ctrl.getExactProfileExecutor().addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0,
                        0x53)),
                new ScaleWriteAction(ctrl, 1), null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Builds a bit mask of slots to clear and sends it as opType 4 of the 160 frame. An empty or
     * null list is rejected, but a list holding only out-of-range indices still sends a mask of 0.
     */
    @Override
    public LibResponse deleteUsers(List<Integer> users, BrivoLioDevice deleteUsersDevice) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(deleteUsersDevice, "deleteUsers");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();
        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        BrivoLioLogger.getInstance().logInteriorD("传入待删用户列表 " + users);
        if (ConvertUtils.isEmpty(users)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // bit (index - 1) marks each user to delete
        int index = 0;
        // Duplicates are harmless because OR-ing the same bit twice changes nothing. For example,
        // [1, 3, 3, 9] gives 0b101 = 5, because 9 is outside 1..8 and is skipped.
        for (int tag : users) {
            if (ConvertUtils.isIntIn1To8(tag)) {
                index |= 1 << (tag - 1);
            }
        }

        int txt = 0x04;
        CommandList list = new CommandList();
        list.add(160);
        list.add(txt);
        list.add(index);
        // These eight zeros take the place of key, gender, age, height, algorithm and fat from the
        // register frame, so the frame keeps the same length.
        list.add(0);
        list.add(0);
        list.add(0);
        list.add(0);
        list.add(0);
        list.add(0);
        list.add(0);
        list.add(0);

        // 255, 255 fill the goal slot, the same 0xFFFF used for "no base weight" in registration.
        list.add(255);
        list.add(255);

        BrivoLioDevice sd = (BrivoLioDevice) ctrl.mDevice;
        // Hold-baby scales get the same two extra bytes that their register frames carry, sent
        // here as zeros.
        if (sd.isHoldBabyWeightScale()) {
            list.add(0);
            list.add(0);
        }

        int[] cmd = ConvertUtils.cmdWithCntCheckSum(list.toArray());
        ctrl.getExactProfileExecutor().addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0,
                        0xA1), new Pair<>(2, txt)),
                new ScaleWriteAction(ctrl, 3), null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Sends 14 recent measurement values for a user. It validates them, scales each to hundredths,
     * and queues both packets as one ComposeTask, so DataBatchHandler sees them as one batch.
     */
    @Override
    public LibResponse sendRecentMeasureData(ArrayList<Double> measureData,
                                             CurveWeight curveWeight,
                                             boolean isMeasureSuccess,
                                             int userIndex,
                                             BrivoLioDevice sendRecentMeasureDataDevice) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(sendRecentMeasureDataDevice, "sendRecentMeasureData");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();

        BrivoLioLogger.getInstance().logD("sendRecentMeasureData 传入 dataList: " + measureData);
        BrivoLioLogger.getInstance().logD("sendRecentMeasureData 传入 mesStatus: " + isMeasureSuccess);
        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // Exactly 14 values are required, because the two packets below read indices 0..13 without
        // further bounds checks.
        if (ConvertUtils.isEmpty(measureData) || measureData.size() != 14) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        BrivoLioDevice sd = (BrivoLioDevice) ctrl.mDevice;
        boolean isHoldBabyWeightScale = sd.isHoldBabyWeightScale();
        // Hold-baby scales need curveWeight, because its code is appended to the first packet. For
        // other scales curveWeight is ignored and may be null.
        if (isHoldBabyWeightScale) {
            if (null == curveWeight) {
                return LibCommonResponse.PARAMETER_INVALID;
            }
        }
        List<Integer> realSend = new ArrayList<>();
        for (int i = 0; i < measureData.size(); i++) {
            // Each value is rounded to hundredths, e.g. 21.456 becomes 2146. A null element would
            // throw here.
            realSend.add((int) java.lang.Math.round(measureData.get(i) * 100));
        }

        BrivoLioLogger.getInstance().logD("sendRecentMeasureData 最终发送: " + realSend);
        // the 14 values are sent in two packets of 7
        int realCmd = 0x1B;
        CommandList list = new CommandList();
        list.add(realCmd);
        list.add(userIndex);
        list.add(0x21);
        list.add(ConvertUtils.int2TwoByte(realSend.get(0), false));
        list.add(ConvertUtils.int2TwoByte(realSend.get(1), false));
        list.add(ConvertUtils.int2TwoByte(realSend.get(2), false));
        list.add(ConvertUtils.int2TwoByte(realSend.get(3), false));
        list.add(ConvertUtils.int2TwoByte(realSend.get(4), false));
        list.add(ConvertUtils.int2TwoByte(realSend.get(5), false));
        list.add(ConvertUtils.int2TwoByte(realSend.get(6), false));
        if (isHoldBabyWeightScale) {
            list.add(curveWeight.getCode());
        }

        int[] cmd0 = ConvertUtils.cmdWithCntCheckSum(list.toArray());
        // Both packets expect a reply starting with 0x1C. ContextElement 0 and 1 tag which half a
        // reply belongs to.
        WriteRequest request0 = ctrl.getExactProfileExecutor().buildResponseWriteRequest_DEFAULT(cmd0, ConvertUtils.createMatchByteList(new Pair<>(0,
                        0x1C)),
                new ContextElement(0), null, null, null, null);

        // The second packet uses sub-code 0x22, carries values 7..13, and ends with the success
        // flag (1 or 0). It never carries the curve code.
        int[] cmd1 = ConvertUtils.cmdWithCntCheckSum(0x1B,
                userIndex, 0x22, ConvertUtils.int2TwoByte(realSend.get(7), false),
                ConvertUtils.int2TwoByte(realSend.get(8), false),
                ConvertUtils.int2TwoByte(realSend.get(9), false),
                ConvertUtils.int2TwoByte(realSend.get(10), false),
                ConvertUtils.int2TwoByte(realSend.get(11), false),
                ConvertUtils.int2TwoByte(realSend.get(12), false),
                ConvertUtils.int2TwoByte(realSend.get(13), false),
                isMeasureSuccess ? 1 : 0);
        WriteRequest request1 = ctrl.getExactProfileExecutor().buildResponseWriteRequest_DEFAULT(cmd1, ConvertUtils.createMatchByteList(new Pair<>(0,
                        0x1C)),
                new ContextElement(1), null, null, null, null);
        // Wrapping both requests in a single ComposeTask keeps them together in the executor's
        // queue, instead of adding them as two separate tasks.
        ComposeTask task = new ComposeTask(ctrl.getModuleTag(), Arrays.asList(request0, request1), new DataBatchHandler(ctrl));
        ctrl.getExactProfileExecutor().addTask(task);
        return LibCommonResponse.SUCCESS;

    }

    /**
     * Sends the feature settings that brivoLioFeatureConfig encodes for this device. An empty
     * encoded list is treated as invalid input, so nothing is written.
     */
    @Override
    public LibResponse setScaleFeatureConfig(BrivoLioFeatureConfig brivoLioFeatureConfig, BrivoLioDevice setScaleConfigDevice) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(setScaleConfigDevice, "setScaleConfig");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();
        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }

        if (brivoLioFeatureConfig == null) {
            return LibCommonResponse.PARAMETER_INVALID;
        }

        BrivoLioLogger.getInstance().logD("传入SlimScaleFeatureConfig: " + brivoLioFeatureConfig);

        BrivoLioDevice sd = (BrivoLioDevice) ctrl.mDevice;
        ArrayList<Integer> configs = brivoLioFeatureConfig.generateCmdByteList(sd);
        if (ConvertUtils.isEmpty(configs)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        int txt = 0x19;
        // The reply is expected to start with txt + 1 = 0x1A, and ScaleWriteAction with tag 4
        // handles it.
        int[] cmd = ConvertUtils.cmdWithCntCheckSum(txt, configs);
        ctrl.getExactProfileExecutor().addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0,
                        (txt + 1))), new ScaleWriteAction(ctrl, 4), null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Sets a weight-loss plan for slot userIndex. Hold-baby scales are refused first, before the
     * interact check, so on those devices ILLEGAL_DEVICE wins over DEVICE_NOT_ALLOW_INTERACT.
     */
    @Override
    public LibResponse setSlimWeightConfig(SlimWeightConfig slimWeightConfig, int userIndex, BrivoLioDevice slimWeightConfigDevice) {
        Pair<LibResponse, ScaleProfileExecutor> ap = getCorresExecutorImpl(slimWeightConfigDevice, "setSlimWeightConfig");
        if (ap.second == null) {
            return ap.first;
        }
        ScaleProfileExecutor pe = ap.second;
        BrivoLioDeviceFlow ctrl = (BrivoLioDeviceFlow) pe.getExactFlowControl();

        BrivoLioLogger.getInstance().logD("传入SlimWeightConfig: " + slimWeightConfig + " userIndex: " + userIndex);
        BrivoLioDevice sd = (BrivoLioDevice) ctrl.mDevice;
        boolean isHoldBabyWeightScale = sd.isHoldBabyWeightScale();
        if (isHoldBabyWeightScale) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }

        if (!ctrl.getExactProfileExecutor().isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        if (slimWeightConfig == null) {
            return LibCommonResponse.PARAMETER_INVALID;
        }

        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // Missing rule or curve default to INCREASE_AUTO and LAST, so the frame always has both
        // codes.
        WeightDayControlRule weightDayControlCode = slimWeightConfig.getWeightDayControlRule() == null ? WeightDayControlRule.INCREASE_AUTO : slimWeightConfig.getWeightDayControlRule();
        int weightDayControlRule = weightDayControlCode.getCode();
        int slimWeightDay = slimWeightConfig.getSlimWeightDay();
        CurveWeight curveWeightCode = slimWeightConfig.getCurveWeight() == null ? CurveWeight.LAST : slimWeightConfig.getCurveWeight();
        int curveWeight = curveWeightCode.getCode();
        // Target weight is sent in hundredths, e.g. 58.5 becomes 5850. Unlike the start weight, it
        // has no placeholder for 0 or negative values.
        int targetWeight = (int) java.lang.Math.round(slimWeightConfig.getTargetWeight() * 100);
        // A start weight of 0 or less is sent as 0xFF, 0xFF. A positive one is sent in hundredths
        // like the target.
        int[] startWeight = {0xff, 0xff};
        if (slimWeightConfig.getStartWeight() > 0) {
            startWeight = ConvertUtils.int2TwoByte((int) java.lang.Math.round(slimWeightConfig.getStartWeight() * 100), false);
        }
        // Frame: 0xA4, slot, rule, day count, curve, target(2), start(2). The reply is matched on
        // 0xA5 and handled by ScaleWriteAction with tag 2.
        int[] cmd = ConvertUtils.cmdWithCntCheckSum(0xA4,
                userIndex, weightDayControlRule, slimWeightDay, curveWeight, ConvertUtils.int2TwoByte(targetWeight, false),
                startWeight);
        ctrl.getExactProfileExecutor().addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0,
                        0xA5)),
                new ScaleWriteAction(ctrl, 2), null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }
}
