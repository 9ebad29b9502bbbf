/*
 * Drives one connected scale session: decodeBle routes each incoming packet by its first byte, and
 * the command methods build checksummed frames and queue them on the profile executor with a
 * matcher for the expected reply. Connection runs in a fixed order: the device-info packet
 * triggers an automatic unit write, whose finishing step syncs the time zone, and only that sync
 * opens interaction; commands such as setScaleUser, deleteUsers and reset refuse while it is
 * closed. Command methods return SUCCESS once a task is queued, and the scale's verdict reaches
 * the event listener later, mostly posted to the main handler. Measurement and storage packets go
 * to the data listener, with endDataPending collapsing repeated end packets into one delayed
 * notification.
 */
package app.brivolio.ble;

import android.content.Context;
import android.util.Pair;

import com.dravanex.struct.blecenter.constant.Gender;
import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibProtocolResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.exception.LibUserResponse;
import com.dravanex.struct.blecenter.feature.ComposeTask;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.WriteRequest;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.constant.CurveWeight;
import com.dravanex.struct.brivolio.constant.SlimAlgorithm;
import com.dravanex.struct.brivolio.constant.BrivoLioDataType;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.constant.BrivoLioResponse;
import com.dravanex.struct.brivolio.constant.SlimTaskType;
import com.dravanex.struct.brivolio.constant.SlimUserType;
import com.dravanex.struct.brivolio.constant.SlimWorkMode;
import com.dravanex.struct.brivolio.constant.WeightDayControlRule;
import com.dravanex.struct.brivolio.model.BrivoLioData;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioFeatureConfig;
import com.dravanex.struct.brivolio.model.BrivoLioInfo;
import com.dravanex.struct.brivolio.model.BrivoLioUser;
import com.dravanex.struct.brivolio.model.BrivoLioUserInfo;
import com.dravanex.struct.brivolio.model.SlimWeightConfig;
import com.dravanex.struct.brivolio.model.callback.SendScaleUserInfoCallback;
import com.dravanex.struct.brivolio.model.callback.SendStorageDataCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class BrivoLioProfile extends BrivoLioFlowControl {

    /**
     * Set by the first MEASURE_END or adult second-phase end and cleared only by real-time,
     * measuring-fat, first-phase or baby second-phase packets, so repeats of the end packet within
     * one measurement produce a single notification.
     */
    public boolean endDataPending = false;
    /**
     * Given to the decoder for head-35 packets and also invoked directly by doBeforeDisconnect;
     * both paths end in handleStorageData.
     */
    public final SendStorageDataCallback storageCallback;
    /**
     * Given to parseUserInfo for head-167 packets, which answer readScaleUserInfo.
     */
    public final SendScaleUserInfoCallback userInfoCallback;

    /**
     * The callbacks are assigned after super returns, so both fields are still null while the
     * superclass constructor runs.
     */
    public BrivoLioProfile(Context context, BrivoLioProfileExecutor executor, BrivoLioDecoder decoder, BrivoLioDevice device, Operation operation) {
        super(context, executor, decoder, device, operation);
        storageCallback = (dataList, isNormalEnd) -> handleStorageData(dataList, isNormalEnd);
        userInfoCallback = scaleUserInfo -> postScaleUserInfo(scaleUserInfo);
    }

    /**
     * An abnormal end with nothing collected is dropped, so a disconnect with an empty buffer
     * reports nothing; a normal end is always delivered, even when empty, so listeners learn the
     * transfer finished.
     */
    public void handleStorageData(ArrayList dataList, boolean isNormalEnd) {
        if (!isNormalEnd && ConvertUtils.isEmpty(dataList)) {
            return;
        }
        BleOperator.postMainHandler(() -> notifyStorageData(dataList, isNormalEnd));
    }

    public void notifyStorageData(ArrayList dataList, boolean isNormalEnd) {
        getDataListener().onGetStorageData(dataList, isNormalEnd, (BrivoLioDevice) mDevice);
    }

    /**
     * Callback target for parseUserInfo; hops to the main handler before notifying the event
     * listener.
     */
    public void postScaleUserInfo(BrivoLioUserInfo scaleUserInfo) {
        BleOperator.postMainHandler(() -> notifyScaleUserInfo(scaleUserInfo));
    }

    public void notifyScaleUserInfo(BrivoLioUserInfo scaleUserInfo) {
        getEventListener().onGetScaleUserInfo(scaleUserInfo, (BrivoLioDevice) mDevice);
    }

    /**
     * Dispatches on the packet's first byte. Any exception, including one from an empty or too
     * short array, is caught and logged with a hex dump, so a bad packet never propagates to the
     * caller.
     */
    @Override
    public final void decodeBle(int[] data, UUID characteristicUUID) {
        try {
            switch (data[0]) {
                case 18:
                    // Device info must be parsed before setUnitWithTask, which returns
                    // ILLEGAL_DEVICE while getBrivoLioInfo is null. The automatic unit task then
                    // chains syncTimeZone, which in turn allows interaction.
                    BrivoLioDecoder.parseDeviceInfo(data, (BrivoLioDevice) mDevice);
                    setUnitWithTask(SlimTaskType.AUTO_SET_SCALE_CONFIG, mOperation.getWeightUnit());
                    break;
                // Measurement packets: every type except the two end types clears endDataPending,
                // marking a measurement as in progress again.
                case 16:
                    final BrivoLioData realData = BrivoLioDecoder.parseMeasureData(data, (BrivoLioDevice) mDevice);
                    if (realData.getDataType() == BrivoLioDataType.REAL_TIME_WEIGHT) {
                        endDataPending = false;
                        BleOperator.postMainHandler(() -> notifyRealTimeData(realData));
                    } else if (realData.getDataType() == BrivoLioDataType.MEASURING_FAT) {
                        endDataPending = false;
                        BleOperator.postMainHandler(() -> notifyMeasuringFatData(realData));
                    } else if (realData.getDataType() == BrivoLioDataType.FIRST_PHASE_END) {
                        endDataPending = false;
                        sendMeasureAck();
                        BleOperator.postMainHandler(() -> onFirstPhaseEnd(realData));
                    } else if (realData.getDataType() == BrivoLioDataType.SECOND_PHASE_END_BABY) {
                        endDataPending = false;
                        sendMeasureAck();
                        BleOperator.postMainHandler(() -> onSecondPhaseEnd(realData));
                    } else if (realData.getDataType() == BrivoLioDataType.MEASURE_END || realData.getDataType() == BrivoLioDataType.SECOND_PHASE_END_ADULT) {
                        sendMeasureAck();
                        if (!endDataPending) {
                            endDataPending = true;
                            postDelayed(() -> postMeasureEndData(realData), 300L);
                        }
                    }
                    break;
                // Stored-record packets; the decoder reports through storageCallback, and its
                // dataList is what doBeforeDisconnect flushes.
                case 35:
                    ((BrivoLioDecoder) mDecoder).parseStorageData(data, (BrivoLioDevice) mDevice, storageCallback);
                    break;
                // 指令应答, 交给执行器匹配
                case 20:
                // Each head in this group is the reply a command here waits for: 20 unit, 26
                // feature config, 28 recent data, 33 time zone, 83 reset, 161 user commands, 163
                // identify weight, 165 slim config, 169 pregnant info.
                case 26:
                case 28:
                case 33:
                case 83:
                case 161:
                case 163:
                case 165:
                case 169:
                    ((BrivoLioProfileExecutor) getExactProfileExecutor()).onResponseHead(data, characteristicUUID);
                    break;
                // Answer to readScaleUserInfo, whose request has no response matcher; the parsed
                // user reaches the event listener through userInfoCallback.
                case 167:
                    ((BrivoLioDecoder) mDecoder).parseUserInfo(data, (BrivoLioDevice) mDevice, userInfoCallback);
                    break;
                // Any other head is ignored without logging.
                default:
                    break;
            }
        } catch (Exception e) {
            BrivoLioLogger.getInstance().logE("Decode error: " + ConvertUtils.int2HexString(data) + " " + e);
        }
    }

    /**
     * Flushes the stored records the decoder has collected as an abnormal end. The list is copied
     * before clearing so the callback keeps its data; an empty copy is then dropped by
     * handleStorageData.
     */
    @Override
    public final void doBeforeDisconnect() {
        BrivoLioDecoder decoder = (BrivoLioDecoder) mDecoder;
        BrivoLioLogger.getInstance().logInteriorD("目前存储数据 " + decoder.dataList.size()
                + "条 是否来自正常接收完毕的调用: " + false);
        ArrayList dataList = new ArrayList<>(decoder.dataList);
        decoder.dataList.clear();
        storageCallback.invoke(dataList, false);
    }

    /**
     * Sends the UTC offset in quarter hours with the sign in bit 7; integer division drops any
     * part below 15 minutes. Example: UTC+8 is 28800 s, 28800/60/15 = 32, sent as 32; UTC-5:30 is
     * -19800 s, giving -22, negated to 22, plus 128 gives 150. The frame carries the bytes from
     * diffSecondUtc2Bytes followed by this zone byte, and the reply is matched on head 33.
     */
    public void syncTimeZone() {
        long timeOffsetSeconds = ConvertUtils.getTimeZoneOffsetInSeconds(getModuleTag(), null);
        int timeZone = (int) (timeOffsetSeconds / 60 / 15);
        int flag = 0;
        if (timeOffsetSeconds < 0L) {
            timeZone = -timeZone;
            flag = 128;
        }
        int[] cmd = ConvertUtils.cmdWithCntCheckSum(32, ConvertUtils.diffSecondUtc2Bytes(), timeZone + flag);

        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addRepeatResponseWriteRequest_WRITE_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 33)), new WriteRequestDoneAction() {

            // With no runOnReceiveData override the reply's content is never checked; success is
            // recorded and interaction opened here, which is what lets the commands gated on
            // isAllowInteract run.
            @Override
            public void runOnFinally(SingleTask task) {
                task.acceptResponse(LibCommonResponse.SUCCESS);
                ((BrivoLioProfileExecutor) getExactProfileExecutor()).noticeAllowInteract(LibCommonResponse.SUCCESS);
            }

        }, null, 500L, 5, null, null);
    }

    /**
     * Set scale unit
     *
     * @param unit weight unit
     * @return failure reason
     */
    public LibResponse setUnit(WeightUnit unit) {
        // setUnit rejects null, while setUnitWithTask accepts it and keeps the stored unit.
        if (unit == null) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        return setUnitWithTask(SlimTaskType.SET_SCALE_UNIT, unit);
    }

    /**
     * Maps the requested unit onto one the scale supports and writes it. The automatic path skips
     * the interaction check because it runs during connection, before syncTimeZone opens
     * interaction. SUCCESS here means only that the task was queued.
     */
    public LibResponse setUnitWithTask(SlimTaskType taskType, WeightUnit unit) {
        if (taskType.match(SlimTaskType.AUTO_SET_SCALE_CONFIG) || ((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            BrivoLioInfo deviceInfo = ((BrivoLioDevice) mDevice).getBrivoLioInfo();
            // Capability flags come from the device-info packet; until it is parsed there is
            // nothing to map against.
            if (deviceInfo == null) {
                return LibBleResponse.ILLEGAL_DEVICE;
            }
            // The requested unit is stored even if the scale ends up on a fallback, so the next
            // automatic unit write from a device-info packet asks for it again.
            if (unit != null) {
                mOperation.setWeightUnit(unit);
            }
            WeightUnit deviceUnit;
            boolean supportKg = deviceInfo.isSupportKg();
            boolean supportLb = deviceInfo.isSupportLb();
            boolean supportJin = deviceInfo.isSupportJin();
            boolean supportStLb = deviceInfo.isSupportStLb();
            boolean supportSt = deviceInfo.isSupportSt();
            // Fallback order per request: JIN falls back to KG; ST_LB and ST fall back to LB
            // without checking LB support; LB tries LB, ST_LB, ST, KG, JIN; KG and anything else
            // try KG, JIN, LB, ST_LB, ST, with KG as the last default. Example: LB on a scale
            // supporting only KG and JIN gives KG.
            switch (mOperation.getWeightUnit()) {
                case JIN:
                    deviceUnit = supportJin ? WeightUnit.JIN : WeightUnit.KG;
                    break;
                case LB:
                    deviceUnit = supportLb ? WeightUnit.LB :
                            supportStLb ? WeightUnit.ST_LB :
                                    supportSt ? WeightUnit.ST :
                                            supportKg ? WeightUnit.KG :
                                                    supportJin ? WeightUnit.JIN : WeightUnit.KG;
                    break;
                case ST_LB:
                    deviceUnit = supportStLb ? WeightUnit.ST_LB : WeightUnit.LB;
                    break;
                case ST:
                    deviceUnit = supportSt ? WeightUnit.ST : WeightUnit.LB;
                    break;
                case KG:
                default:
                    deviceUnit = supportKg ? WeightUnit.KG :
                            supportJin ? WeightUnit.JIN :
                                    supportLb ? WeightUnit.LB :
                                            supportStLb ? WeightUnit.ST_LB :
                                                    supportSt ? WeightUnit.ST : WeightUnit.KG;
                    break;
            }
            // Unit frame: command 19, the chosen unit's BLE code, then four zero bytes; the reply
            // is matched on head 20.
            int[] cmd = ConvertUtils.cmdWithCntCheckSum(19, deviceUnit.getBleCode(), 0x00, 0x00, 0x00, 0x00);
            ((BrivoLioProfileExecutor) getExactProfileExecutor()).addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0x00, 20)), new WriteRequestDoneAction() {

                @Override
                public void runOnReceiveData(int[] originData, SingleTask task) {
                    // Reply byte 4 is the unit result and bytes 5 and 6 form the hardware version,
                    // which is stored on deviceInfo for either task type.
                    boolean setUnitSuccess = originData[4] == 0x01;
                    int deviceHardwareVersion = ConvertUtils.twoByte2Int(originData[5], originData[6]);
                    BrivoLioLogger.getInstance().logD("硬件版本号 " + deviceHardwareVersion);
                    deviceInfo.setHardwareVersion(deviceHardwareVersion);
                    // Only the manual path notifies the listener; the automatic path just settles
                    // the task.
                    if (taskType.match(SlimTaskType.AUTO_SET_SCALE_CONFIG)) {
                        task.acceptResponse(setUnitSuccess ? LibCommonResponse.SUCCESS : LibProtocolResponse.SET_UNIT_FAIL);
                    } else if (taskType.match(SlimTaskType.SET_SCALE_UNIT)) {
                        final LibResponse response = setUnitSuccess ? LibCommonResponse.SUCCESS : LibProtocolResponse.SET_UNIT_FAIL;
                        task.acceptResponse(response);
                        BleOperator.postMainHandler(() -> notifySuccess(response));
                    }
                }

                @Override
                public void runOnError(LibResponse libResponse, SingleTask task) {
                    // Errors on the automatic path are not reported to the listener.
                    if (taskType.match(SlimTaskType.SET_SCALE_UNIT)) {
                        BleOperator.postMainHandler(() -> notifyFailure(libResponse));
                    }
                }

                @Override
                public void runOnFinally(SingleTask task) {
                    // Continues the connect sequence: after the automatic unit write, the time
                    // zone sync follows.
                    if (taskType.match(SlimTaskType.AUTO_SET_SCALE_CONFIG)) {
                        syncTimeZone();
                    }
                }

                // notifySuccess and notifyFailure both call onSetUnitResult; the response value is
                // what tells them apart.
                private void notifySuccess(LibResponse libResponse) {
                    getEventListener().onSetUnitResult(libResponse, (BrivoLioDevice) mDevice);
                }

                private void notifyFailure(LibResponse libResponse) {
                    getEventListener().onSetUnitResult(libResponse, (BrivoLioDevice) mDevice);
                }

            }, taskType, null, null, null);
        } else {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Set scale configuration
     *
     * @param featureConfig config
     */
    public LibResponse setFeatureConfig(BrivoLioFeatureConfig featureConfig) {
        // Checks interaction first, then the config; the frame body comes from generateCmdByteList
        // for this device, and an empty body counts as invalid.
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        if (featureConfig == null) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        BrivoLioLogger.getInstance().logD("传入SlimScaleFeatureConfig: " + featureConfig);
        ArrayList<Integer> configData = featureConfig.generateCmdByteList((BrivoLioDevice) mDevice);
        if (ConvertUtils.isEmpty(configData)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // Command 25; the head-26 reply carries the result in byte 2, where 1 means success.
        final int[] cmd = ConvertUtils.cmdWithCntCheckSum(25, configData);

        final WriteRequestDoneAction action = new WriteRequestDoneAction() {
            @Override
            public void runOnReceiveData(int[] originData, SingleTask task) {
                final LibResponse response = originData[2] == 0x01 ? LibCommonResponse.SUCCESS : BrivoLioResponse.SET_SCALE_FEATURE_CONFIG_FAIL;
                task.acceptResponse(response);
                BleOperator.postMainHandler(() -> notifySuccess(response));
            }

            @Override
            public void runOnError(LibResponse libResponse, SingleTask task) {
                BleOperator.postMainHandler(() -> notifyFailure(libResponse));
            }

            private void notifySuccess(LibResponse libResponse) {
                getEventListener().setScaleFeatureConfigResult(libResponse, (BrivoLioDevice) mDevice);
            }

            private void notifyFailure(LibResponse libResponse) {
                getEventListener().setScaleFeatureConfigResult(libResponse, (BrivoLioDevice) mDevice);
            }

        };
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 26)), action, null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Registers a new user or visits an existing one. Accepts visitors, users flagged for
     * registration, or users whose index is 1 to 8; others are rejected. On a hold-baby scale only
     * the weight algorithm is allowed, and pregnant users must be female.
     */
    public LibResponse setScaleUser(BrivoLioUser scaleUser) {
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        if (scaleUser == null) {
            BrivoLioLogger.getInstance().logE("传入scaleUser为空");
            return LibCommonResponse.PARAMETER_INVALID;
        }
        if (!scaleUser.isVisitor() && !scaleUser.isNeedRegister()
                && !scaleUser.indexIn1To8()) {
            BrivoLioLogger.getInstance().logE("传入非法的scaleUser");
            return LibCommonResponse.PARAMETER_INVALID;
        }
        BrivoLioDevice brivoLioDevice = (BrivoLioDevice) mDevice;
        if (brivoLioDevice.isHoldBabyWeightScale() && scaleUser.getUserAlgorithm() != SlimAlgorithm.WEIGHT_ALGORITHM) {
            BrivoLioLogger.getInstance().logE("抱婴体重秤只能传入体重算法");
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // From here user and scaleUser are the same object, so the visitor changes below also
        // alter the caller's object.
        this.user = scaleUser;
        BrivoLioLogger.getInstance().logD("传入SlimScaleUser: " + scaleUser);
        // Visitors get fixed index and key values and are never registered, so they always go
        // through the visit branch.
        if (user.isVisitor()) {
            user.setIndex(254);
            user.setKey(65518);
            user.setNeedRegister(false);
            BrivoLioLogger.getInstance().logD("游客模式");
        } else {
            if (scaleUser.isNeedRegister()) {
                BrivoLioLogger.getInstance().logD("注册用户");
            } else {
                BrivoLioLogger.getInstance().logD("访问用户");
            }
        }
        // Flag 1 registers and 2 visits; a registration sends index 0 and takes the scale-assigned
        // index from the reply.
        final int registerFlag = user.isNeedRegister() ? 0x01 : 0x02;
        final int userIndex = user.isNeedRegister() ? 0x00 : user.getIndex();
        // 参数: 用户位置+用户key+性别+年龄+身高+运动员+目标体重
        int[] key = ConvertUtils.int2TwoByte(user.getKey(), false);
        int gender = user.isMale() ? 0x00 : 0x01;
        // Height in tenths, truncated: 170.56 becomes 1705.
        int height = (int) Math.floor(user.getHeight() * 10.0);
        int[] heightArray = ConvertUtils.int2TwoByte(height, false);
        int age = user.getAge();
        final int algorithmCode = user.getUserAlgorithm().getScaleCode(user.isAthlete());
        int targetFatGrade = user.getFatGrade();
        // 目标体重
        int targetWeight = 0xFFFF;
        // Base weight in hundredths, rounded: 62.5 becomes 6250; zero or less sends 0xFFFF
        // instead.
        if (user.getBaseWeight() > 0) {
            targetWeight = (int) Math.round(user.getBaseWeight() * 100.0);
        }
        int[] targetWeightArray = ConvertUtils.int2TwoByte(targetWeight, false);
        // UserInfoCommand lays out the common fields; a hold-baby scale appends user type and work
        // mode after them.
        final UserInfoCommand cmdBuilder = new UserInfoCommand(registerFlag, userIndex,
                key, gender, age, heightArray, algorithmCode, targetFatGrade, targetWeightArray);
        // 抱婴体重秤附加用户类型和工作模式
        if (brivoLioDevice.isHoldBabyWeightScale()) {
            if (scaleUser.getUserType() == SlimUserType.PREGNANT && scaleUser.getGender() != Gender.FEMALE) {
                BrivoLioLogger.getInstance().logE("孕妇用户性别必须为女");
                return LibCommonResponse.PARAMETER_INVALID;
            }
            // Missing type and mode default to NORMAL and NORMAL_MODE.
            SlimUserType userType = scaleUser.getUserType() != null ? scaleUser.getUserType() : SlimUserType.NORMAL;
            SlimWorkMode workMode = scaleUser.getWorkMode() != null ? scaleUser.getWorkMode() : SlimWorkMode.NORMAL_MODE;
            cmdBuilder.add(userType.getCode());
            cmdBuilder.add(workMode.getCode());
        }
        // Queued below with a matcher on head 161 and byte 2 equal to registerFlag, which keeps
        // register and visit replies apart from deleteUsers (4) and updateUserInfoWithoutVisit
        // (5), since all share head 161.
        final int[] cmd = ConvertUtils.cmdWithCntCheckSum(cmdBuilder.toArray());

        final WriteRequestDoneAction action = new WriteRequestDoneAction() {
            @Override
            public void runOnReceiveData(int[] originData, SingleTask task) {
                final boolean isRegister = registerFlag == 0x01;
                // Byte 4 is the result; for a registration byte 3 carries the new index, which is
                // written back to scaleUser before the index mask is queued.
                final boolean result = originData[4] == 0x01;
                // 注册用户
                if (isRegister) {
                    final LibResponse response = result ? LibCommonResponse.SUCCESS : LibUserResponse.REGISTER_USER_FAIL;
                    task.acceptResponse(response);
                    // After a successful register or visit, sendUserIndexMask queues the mask
                    // write for this user.
                    if (response.isSuccess()) {
                        scaleUser.setIndex(originData[3]);
                        scaleUser.setNeedRegister(false);
                        sendUserIndexMask(scaleUser);
                    }
                    BleOperator.postMainHandler(() -> notifyRegisterUserResult(response));
                } else {
                    final LibResponse response = result ? LibCommonResponse.SUCCESS : LibUserResponse.VISIT_USER_FAIL;
                    task.acceptResponse(response);
                    if (response.isSuccess()) {
                        sendUserIndexMask(scaleUser);
                    }
                    BleOperator.postMainHandler(() -> notifyVisitUserResult(response));
                }
            }

            @Override
            public void runOnError(LibResponse libResponse, SingleTask task) {
                // Errors reach the same listener methods as replies, chosen by the flag that was
                // sent.
                if (registerFlag == 0x01) {
                    BleOperator.postMainHandler(() -> notifyRegisterUserFallbackResult(libResponse));
                } else {
                    BleOperator.postMainHandler(() -> notifyVisitUserFallbackResult(libResponse));
                }
            }

            public void notifyVisitUserResult(LibResponse response) {
                getEventListener().onVisitUserResult(response, (BrivoLioDevice) mDevice, scaleUser);
            }

            public void notifyRegisterUserResult(LibResponse response) {
                getEventListener().onRegisterUserResult(response, (BrivoLioDevice) mDevice, scaleUser);
            }

            public void notifyVisitUserFallbackResult(LibResponse response) {
                getEventListener().onVisitUserResult(response, (BrivoLioDevice) mDevice, scaleUser);
            }

            public void notifyRegisterUserFallbackResult(LibResponse response) {
                getEventListener().onRegisterUserResult(response, (BrivoLioDevice) mDevice, scaleUser);
            }
        };
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 161), new Pair<>(2, registerFlag)), action, null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * 发送用户位置掩码
     */
    public void sendUserIndexMask(BrivoLioUser user) {
        // Bit 0 is always set and a non-visitor also sets bit index, unlike deleteUsers, which
        // uses bit index-1. Example: index 3 gives 0x01 | 0x08 = 0x09; a visitor sends 0x01.
        // Written with command 34 and no reply matcher.
        int userIndexMask = 0x01;
        if (!user.isVisitor()) {
            userIndexMask |= (0x01 << user.getIndex());
        }
        int[] userCmd = ConvertUtils.cmdWithCntCheckSum(34, ConvertUtils.int2TwoByte(userIndexMask, false));
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addWriteTask_DEFAULT(userCmd, null, null, null, null);
    }

    /**
     * 发送修改用户信息，不发游客模式
     */
    public LibResponse updateUserInfoWithoutVisit(BrivoLioUser scaleUser) {
        // Rewrites a stored user's profile with flag 5 and no visit step; needs an index of 1 to 8
        // and a scale whose info reports support for it.
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        if (scaleUser == null) {
            BrivoLioLogger.getInstance().logE("传入的scaleUser为空");
            return LibCommonResponse.PARAMETER_INVALID;
        }
        if (!scaleUser.indexIn1To8()) {
            BrivoLioLogger.getInstance().logE("传入非法的scaleUser");
            return LibCommonResponse.PARAMETER_INVALID;
        }
        BrivoLioInfo deviceInfo = ((BrivoLioDevice) mDevice).getBrivoLioInfo();
        if (deviceInfo == null || !deviceInfo.isSupportUpdateUserInfoWithoutVisit()) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }
        int registerFlag = 0x05;
        // Even after the index check, a user still flagged for registration is sent as index 0.
        int userIndex = scaleUser.isNeedRegister() ? 0x00 : scaleUser.getIndex();
        // 用户key+性别+年龄+身高+运动员+目标体重
        int[] key = ConvertUtils.int2TwoByte(scaleUser.getKey(), false);
        int gender = scaleUser.isMale() ? 0x00 : 0x01;
        int height = (int) Math.floor(scaleUser.getHeight() * 10.0);
        int[] heightArray = ConvertUtils.int2TwoByte(height, false);
        int age = scaleUser.getAge();
        int algorithmCode = scaleUser.getUserAlgorithm().getScaleCode(scaleUser.isAthlete());
        int targetFatGrade = scaleUser.getFatGrade();

        int targetWeight = 0xFFFF;
        if (scaleUser.getBaseWeight() > 0) {
            targetWeight = (int) Math.round(scaleUser.getBaseWeight() * 100.0);
        }
        int[] targetWeightArray = ConvertUtils.int2TwoByte(targetWeight, false);
        // Same field layout as UserInfoCommand without the hold-baby extras; the reply is head 161
        // with byte 2 equal to 5 and the result in byte 4.
        int[] cmd = ConvertUtils.cmdWithCntCheckSum(160, 0x05, userIndex,
                key, gender, age, heightArray, algorithmCode, targetFatGrade, targetWeightArray);
        final WriteRequestDoneAction action = new WriteRequestDoneAction() {
            @Override
            public void runOnReceiveData(int[] originData, SingleTask task) {
                final LibResponse response = originData[4] == 0x01 ? LibCommonResponse.SUCCESS : LibUserResponse.UPDATE_USERINFO_FAIL;
                task.acceptResponse(response);
                BleOperator.postMainHandler(() -> notifySuccess(response, scaleUser));
            }

            @Override
            public void runOnError(LibResponse libResponse, SingleTask task) {
                BleOperator.postMainHandler(() -> notifyFailure(libResponse, scaleUser));
            }

            public void notifySuccess(LibResponse libResponse, BrivoLioUser scaleUser) {
                getEventListener().onUpdateUserInfoWithoutVisitResult(libResponse, (BrivoLioDevice) mDevice, scaleUser);
            }

            public void notifyFailure(LibResponse libResponse, BrivoLioUser scaleUser) {
                getEventListener().onUpdateUserInfoWithoutVisitResult(libResponse, (BrivoLioDevice) mDevice, scaleUser);
            }

        };
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 161), new Pair<>(2, registerFlag)), action, null, null, null, null);

        return LibCommonResponse.SUCCESS;
    }

    /**
     * 读取用户数据
     *
     * @param userIndex 用户位置
     */
    public LibResponse readScaleUserInfo(int userIndex) {
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // Capability comes from the device-info packet, so a scale whose info has not arrived is
        // treated as unsupported.
        BrivoLioInfo brivoLioInfo = ((BrivoLioDevice) mDevice).getBrivoLioInfo();
        if (brivoLioInfo == null || !brivoLioInfo.isSupportReadScaleUserInfo()) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }
        final int[] cmd = ConvertUtils.cmdWithCntCheckSum(166, userIndex);

        // 无应答任务, 结果通过 167 数据上报回调
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addWriteTask_DEFAULT(cmd, null, null, null, null);

        return LibCommonResponse.SUCCESS;
    }

    /**
     * Send recently measured data
     *
     * @param dataList  14 weight values
     * @param curveMode curve weight, required by hold baby weight scale
     * @param autoPublishMes measure status flag
     * @param userIndex user index
     */
    public LibResponse sendRecentMeasureData(ArrayList dataList, CurveWeight curveMode, boolean autoPublishMes, int userIndex) {
        // Sends 14 recent weights split across two frames run as one ComposeTask, whose single
        // result goes to postRecentMeasureResult.
        BrivoLioLogger.getInstance().logD("sendRecentMeasureData 传入 dataList: " + dataList);
        BrivoLioLogger.getInstance().logD("sendRecentMeasureData 传入 mesStatus: " + autoPublishMes);
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // Exactly 14 entries are required, and each must be a Double or the cast below throws.
        if (ConvertUtils.isEmpty(dataList) || dataList.size() != 14) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // Hold-baby scales need curveMode, which is appended to the first frame.
        if (((BrivoLioDevice) mDevice).isHoldBabyWeightScale() && curveMode == null) {
            return LibCommonResponse.PARAMETER_INVALID;
        }

        ArrayList<Integer> finalList = new ArrayList<>();
        // Weights in hundredths, rounded: 65.25 becomes 6525.
        for (int i = 0; i < dataList.size(); ++i) {
            Double num = (Double) dataList.get(i);
            finalList.add((int) Math.round(num * 100.0));
        }

        BrivoLioLogger.getInstance().logD("sendRecentMeasureData 最终发送: " + finalList);

        // First frame: command 27, userIndex, marker 0x21 and entries 0 to 6.
        final RecentMeasureCommand cmdBuilder = new RecentMeasureCommand(userIndex, finalList);
        if (((BrivoLioDevice) mDevice).isHoldBabyWeightScale()) {
            cmdBuilder.add(curveMode.getCode());
        }
        final int[] cmd = ConvertUtils.cmdWithCntCheckSum(cmdBuilder.toArray());
        // Second frame: same command with marker 0x22, entries 7 to 13 and the auto-publish flag.
        final int[] modifyCmd = ConvertUtils.cmdWithCntCheckSum(27, userIndex,
                0x22,
                ConvertUtils.int2TwoByte(finalList.get(7), false),
                ConvertUtils.int2TwoByte(finalList.get(8), false),
                ConvertUtils.int2TwoByte(finalList.get(9), false),
                ConvertUtils.int2TwoByte(finalList.get(10), false),
                ConvertUtils.int2TwoByte(finalList.get(11), false),
                ConvertUtils.int2TwoByte(finalList.get(12), false),
                ConvertUtils.int2TwoByte(finalList.get(13), false),
                autoPublishMes ? 0x01 : 0x00
        );
        // Both replies share head 28; RecentDataAckAction and RecentMeasureAckAction each check
        // byte 2 against their own frame's marker.
        final SingleTask dataTask = ((BrivoLioProfileExecutor) getExactProfileExecutor()).buildResponseWriteRequest_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0x00, 28)), new RecentDataAckAction(), null, null, null, null);
        final SingleTask modifyTask = ((BrivoLioProfileExecutor) getExactProfileExecutor()).buildResponseWriteRequest_DEFAULT(modifyCmd, ConvertUtils.createMatchByteList(new Pair<>(0x00, 28)), new RecentMeasureAckAction(), null, null, null, null);
        List<SingleTask> taskList = Arrays.asList(dataTask, modifyTask);
        ComposeTask composeTask = new ComposeTask(getModuleTag(), taskList, libResponse -> postRecentMeasureResult(libResponse));
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addTask(composeTask);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * 设置怀孕用户的受孕时间和建档体重
     *
     * @param userIndex 用户位置
     * @param baseWeight 用户的当前建档体重
     * @param pregnantTimestamp 用户的受孕时间, 单位是秒, utc
     */
    public LibResponse setPregnantUserDetailInfo(final int userIndex, double baseWeight, long pregnantTimestamp) {
        // Only for hold-baby scales; rejects a negative weight or timestamp, a conception time not
        // strictly before now, and indices outside 1 to 8.
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        BrivoLioDevice brivoLioDevice = (BrivoLioDevice) mDevice;
        if (!brivoLioDevice.isHoldBabyWeightScale()) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }
        if (baseWeight < 0.0 || pregnantTimestamp < 0) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        long currentTimestamp = ConvertUtils.getCurrentSeconds();
        if (pregnantTimestamp >= currentTimestamp) {
            BrivoLioLogger.getInstance().logD("受孕时间不能晚于或等于当前时间！");
            return LibCommonResponse.PARAMETER_INVALID;
        }
        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // Base weight in hundredths, rounded; the timestamp is encoded by
        // diffSecondUtc2BytesWithTime. Command 168, reply head 169 with the result in byte 2.
        int wactualSet = (int) Math.round(baseWeight * 100.0);
        final int[] timestampArray = ConvertUtils.diffSecondUtc2BytesWithTime(pregnantTimestamp);
        final int[] cmd = ConvertUtils.cmdWithCntCheckSum(
                168, userIndex, ConvertUtils.int2TwoByte(wactualSet, false), timestampArray);

        final WriteRequestDoneAction action = new WriteRequestDoneAction() {
            @Override
            public void runOnReceiveData(int[] originData, SingleTask task) {
                final LibResponse response = originData[2] == 0x01 ? LibCommonResponse.SUCCESS : LibUserResponse.SET_PREGNANT_USER_DETAIL_INFO_FAIL;
                task.acceptResponse(response);
                BleOperator.postMainHandler(() -> notifySuccess(response));
            }

            @Override
            public void runOnError(LibResponse libResponse, SingleTask task) {
                BleOperator.postMainHandler(() -> notifyFailure(libResponse));
            }

            private void notifySuccess(LibResponse libResponse) {
                getEventListener().onSetPregnantUserDetailInfoResult(libResponse, (BrivoLioDevice) mDevice);
            }

            private void notifyFailure(LibResponse libResponse) {
                getEventListener().onSetPregnantUserDetailInfoResult(libResponse, (BrivoLioDevice) mDevice);
            }

        };
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 169)), action, null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Delete users
     *
     * @param userIndexList user indexes, 1-8
     */
    public LibResponse deleteUsers(final List userIndexList) {
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        BrivoLioLogger.getInstance().logInteriorD("传入待删用户列表 " + userIndexList);
        // Check legality of parameters
        if (ConvertUtils.isEmpty(userIndexList)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // User n maps to bit n-1 and out-of-range entries are skipped. Example: [1, 3, 9] gives
        // 0b101 = 5. A list with only invalid entries still sends mask 0.
        int deleteBit = 0;
        // Entries must be Integers; any other type fails this cast.
        for (Integer i : (List<Integer>) userIndexList) {
            if (ConvertUtils.isIntIn1To8(i)) {
                deleteBit = deleteBit | (0x01 << (i - 1));
            }
        }
        final DeleteUserCommand cmdBuilder = new DeleteUserCommand(deleteBit);
        // Hold-baby scales take two extra zero bytes.
        if (((BrivoLioDevice) mDevice).isHoldBabyWeightScale()) {
            cmdBuilder.add(0x00);
            cmdBuilder.add(0x00);
        }
        final int[] cmd = ConvertUtils.cmdWithCntCheckSum(cmdBuilder.toArray());

        // The reply is head 161 with byte 2 equal to 4, the delete flag from DeleteUserCommand,
        // and the result in byte 4.
        final WriteRequestDoneAction action = new WriteRequestDoneAction() {
            @Override
            public void runOnReceiveData(int[] originData, SingleTask task) {
                final LibResponse response = originData[4] == 0x01 ? LibCommonResponse.SUCCESS : LibUserResponse.DELETE_USER_FAIL;
                task.acceptResponse(response);
                BleOperator.postMainHandler(() -> notifySuccess(response));
            }

            @Override
            public void runOnError(LibResponse libResponse, SingleTask task) {
                BleOperator.postMainHandler(() -> notifyFailure(libResponse));
            }

            private void notifySuccess(LibResponse libResponse) {
                getEventListener().onDeleteUserResult(libResponse, (BrivoLioDevice) mDevice);
            }

            private void notifyFailure(LibResponse libResponse) {
                getEventListener().onDeleteUserResult(libResponse, (BrivoLioDevice) mDevice);
            }

        };
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 161), new Pair<>(2, 0x04)), action, null, null, null, null);

        return LibCommonResponse.SUCCESS;
    }

    /**
     * Result callback of the ComposeTask built by sendRecentMeasureData.
     */
    public void postRecentMeasureResult(LibResponse libResponse) {
        BleOperator.postMainHandler(() -> notifyRecentMeasureResult(libResponse));
    }

    public void notifyRecentMeasureResult(LibResponse libResponse) {
        getEventListener().onSendRecentMeasureDataResult(libResponse, (BrivoLioDevice) mDevice);
    }

    /**
     * Runs once the delay set in decodeBle has passed, then hops to the main handler.
     */
    public void postMeasureEndData(BrivoLioData brivoLioData) {
        BleOperator.postMainHandler(() -> notifyMeasureEndData(brivoLioData));
    }

    public void notifyMeasureEndData(BrivoLioData brivoLioData) {
        getDataListener().onGetMeasureEndData(brivoLioData, (BrivoLioDevice) mDevice);
    }

    public void notifyRealTimeData(BrivoLioData brivoLioData) {
        getDataListener().onGetRealTimeData(brivoLioData, (BrivoLioDevice) mDevice);
    }

    public void notifyMeasuringFatData(BrivoLioData brivoLioData) {
        getDataListener().onGetMeasuringFatData(brivoLioData, (BrivoLioDevice) mDevice);
    }

    /**
     * Acknowledges a phase-end or end packet; 0x10 equals the head byte of the measure packets,
     * and no reply is awaited.
     */
    public void sendMeasureAck() {
        int[] ack = ConvertUtils.cmdWithCntCheckSum(31, 0x10);
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addWriteTask_DEFAULT(ack, null, null, null, null);
    }

    public void onFirstPhaseEnd(BrivoLioData brivoLioData) {
        getDataListener().onGetFirstPhaseEndData(brivoLioData, (BrivoLioDevice) mDevice);
    }

    /**
     * The baby second-phase end reuses onGetMeasureEndData, so listeners see it as a finished
     * measurement without the end-packet debounce.
     */
    public void onSecondPhaseEnd(BrivoLioData brivoLioData) {
        getDataListener().onGetMeasureEndData(brivoLioData, (BrivoLioDevice) mDevice);
    }

    /**
     * Reset scale
     */
    public LibResponse reset() {
        // Command 82, reply head 83 with the result in byte 2.
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        final int[] cmd = ConvertUtils.cmdWithCntCheckSum(82);
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 83)), new WriteRequestDoneAction() {
            @Override
            public void runOnReceiveData(int[] originData, SingleTask task) {
                // Unlike the other commands, the listener is called directly from the action
                // rather than posted to the main handler.
                final LibResponse response = originData[2] == 0x01 ? LibCommonResponse.SUCCESS : BrivoLioResponse.RESET_FAIL;
                task.acceptResponse(response);
                getEventListener().onResetResult(response, (BrivoLioDevice) mDevice);
            }

            @Override
            public void runOnError(LibResponse libResponse, SingleTask task) {
                getEventListener().onResetResult(libResponse, (BrivoLioDevice) mDevice);
            }
        }, null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Needs interaction and device support, then a non-negative weight and an index of 1 to 8; the
     * weight goes in hundredths with command 162, and the head-163 reply is handled by
     * IdentifyWriteAction.
     */
    public LibResponse setAppIdentifyWeight(double userWeight, int userIndex) {
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        BrivoLioInfo brivoLioInfo = ((BrivoLioDevice) mDevice).getBrivoLioInfo();
        if (brivoLioInfo == null || !brivoLioInfo.isSupportAppIdentifyWeight()) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }
        if (userWeight < 0.0) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        int weight = (int) Math.round(userWeight * 100.0);
        final int[] cmd = ConvertUtils.cmdWithCntCheckSum(162, userIndex, ConvertUtils.int2TwoByte(weight, false));
        final WriteRequest request = ((BrivoLioProfileExecutor) getExactProfileExecutor()).buildResponseWriteRequest_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 163)), new IdentifyWriteAction(this), null, null, null, null);
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addTask(request);
        return LibCommonResponse.SUCCESS;
    }

    /**
     * Hold-baby scales are rejected before the interaction check, so they get ILLEGAL_DEVICE even
     * while interaction is closed.
     */
    public LibResponse setSlimWeightConfig(SlimWeightConfig weightConfig, int userIndex) {
        BrivoLioLogger.getInstance().logD("传入SlimWeightConfig: " + weightConfig + " userIndex: " + userIndex);
        if (((BrivoLioDevice) mDevice).isHoldBabyWeightScale()) {
            return LibBleResponse.ILLEGAL_DEVICE;
        }
        if (!((BrivoLioProfileExecutor) getExactProfileExecutor()).isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        if (weightConfig == null) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        if (!ConvertUtils.isIntIn1To8(userIndex)) {
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // Missing rule and curve default to INCREASE_AUTO and LAST; slimWeightDay is sent as is.
        int weightRule = (weightConfig.getWeightDayControlRule() != null ? weightConfig.getWeightDayControlRule() : WeightDayControlRule.INCREASE_AUTO).getCode();
        int weightDay = weightConfig.getSlimWeightDay();
        int curveWeight = (weightConfig.getCurveWeight() != null ? weightConfig.getCurveWeight() : CurveWeight.LAST).getCode();
        // Target weight has no fallback, while a start weight of zero or less sends 0xFF 0xFF.
        int targetWeight = (int) Math.round(weightConfig.getTargetWeight() * 100.0);

        int[] startWeightArray = new int[]{0xFF, 0xFF};

        if (weightConfig.getStartWeight() > 0) {
            int startWeight = (int) Math.round(weightConfig.getStartWeight() * 100.0);
            startWeightArray = ConvertUtils.int2TwoByte(startWeight, false);
        }

        // Command 164 with index, rule, day, curve, target and start; reply head 165 with the
        // result in byte 2.
        final int[] cmd = ConvertUtils.cmdWithCntCheckSum(164, userIndex, weightRule, weightDay, curveWeight, ConvertUtils.int2TwoByte(targetWeight, false), startWeightArray);
        ((BrivoLioProfileExecutor) getExactProfileExecutor()).addResponseWriteTask_DEFAULT(cmd, ConvertUtils.createMatchByteList(new Pair<>(0, 165)), new WriteRequestDoneAction() {
            @Override
            public void runOnReceiveData(int[] originData, SingleTask task) {
                final LibResponse response = originData[2] == 0x01 ? LibCommonResponse.SUCCESS : BrivoLioResponse.SET_SLIM_WEIGHT_CONFIG_FAIL;
                task.acceptResponse(response);
                BleOperator.postMainHandler(() -> notifySuccess(response));
            }

            @Override
            public void runOnError(LibResponse libResponse, SingleTask task) {
                BleOperator.postMainHandler(() -> notifyFailure(libResponse));
            }

            private void notifySuccess(LibResponse libResponse) {
                getEventListener().onSetSlimWeightConfig(libResponse, (BrivoLioDevice) mDevice);
            }

            private void notifyFailure(LibResponse libResponse) {
                getEventListener().onSetSlimWeightConfig(libResponse, (BrivoLioDevice) mDevice);
            }

        }, null, null, null, null);
        return LibCommonResponse.SUCCESS;
    }

}
