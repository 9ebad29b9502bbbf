/*
 * Reply handler for the unit write queued by applyWeightUnit. It behaves differently for the
 * automatic setup write and for a set-unit request. Every reply stores the scale's hardware
 * version in the shared BrivoLioInfo, but only a set-unit request reports its outcome to the event
 * listener. When an automatic setup write finishes, it queues the time command, whose completion
 * through AllowInteractAction lets later calls pass the interaction check in applyWeightUnit.
 */
package brivolio.action;

import android.util.Pair;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibProtocolResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.constant.SlimTaskType;
import com.dravanex.struct.brivolio.model.BrivoLioInfo;

public final class UnitConfigAction implements WriteRequestDoneAction {
    public final SlimTaskType type;
    public final BrivoLioDeviceFlow owner;
    public final BrivoLioInfo info;

    public UnitConfigAction(BrivoLioDeviceFlow brivoLioDeviceFlow, SlimTaskType slimTaskType, BrivoLioInfo brivoLioInfo) {
        this.owner = brivoLioDeviceFlow;
        this.type = slimTaskType;
        this.info = brivoLioInfo;
    }

    @Override
    public final void runOnError(LibResponse response, SingleTask singleTask) {
        if (this.type.match(SlimTaskType.SET_SCALE_UNIT)) {
            BleOperator.postMainHandler(new SetUnitRunnable(this, response, 0));
        }
    }

    @Override
    public final void runOnFinally(SingleTask singleTask) {
        if (this.type.match(SlimTaskType.AUTO_SET_SCALE_CONFIG)) {
            BrivoLioDeviceFlow flow = this.owner;
            long timeZoneOffsetInSeconds = ConvertUtils.getTimeZoneOffsetInSeconds(flow.getModuleTag(), null);
            // time zone in quarter hours, bit 7 marks a negative offset
            int abs = Math.abs((int) (timeZoneOffsetInSeconds / 900));
            // Example: UTC+8 gives 28800 / 900 = 32; UTC-5 gives -18000 / 900 = -20, so abs is 20
            // and the byte becomes 20 + 128 = 148.
            if (timeZoneOffsetInSeconds < 0) {
                abs += 128;
            }
            int[] cmdWithCntCheckSum = ConvertUtils.cmdWithCntCheckSum(32, ConvertUtils.diffSecondUtc2Bytes(), abs);
            ((ScaleProfileExecutor) flow.getExactProfileExecutor()).addRepeatResponseWriteRequest_WRITE_DEFAULT(cmdWithCntCheckSum, ConvertUtils.createMatchByteList(new Pair(0, 33)), new AllowInteractAction(flow), null, 500L, 5, null, null);
        }
    }

    @Override
    public final void runOnReceiveData(int[] bytes, SingleTask singleTask) {
        LibResponse response;
        // Reply layout: the success flag is at bytes[4] (1 means success) and the hardware version
        // is in bytes[5] and bytes[6]. The version is written into info, the same object
        // applyWeightUnit read from the device, before either mode is handled.
        boolean success = bytes[4] == 1;
        int twoByte2Int = ConvertUtils.twoByte2Int(bytes[5], bytes[6]);
        BrivoLioLogger.getInstance().logD("硬件版本号 " + twoByte2Int);
        this.info.setHardwareVersion(twoByte2Int);
        // Automatic setup only settles the task and posts nothing. A type matching neither branch
        // only updates the version.
        if (this.type.match(SlimTaskType.AUTO_SET_SCALE_CONFIG)) {
            if (!success) {
                response = LibProtocolResponse.SET_UNIT_FAIL;
            } else {
                response = LibCommonResponse.SUCCESS;
            }
            singleTask.acceptResponse(response);
        } else if (this.type.match(SlimTaskType.SET_SCALE_UNIT)) {
            LibResponse unitResponse = success ? LibCommonResponse.SUCCESS : LibProtocolResponse.SET_UNIT_FAIL;
            singleTask.acceptResponse(unitResponse);
            BleOperator.postMainHandler(new SetUnitRunnable(this, unitResponse, 1));
        }
    }
}
