/*
 * Reply handler shared by several response writes, with caseIndex choosing the operation: 0
 * pregnant-user info, 1 reset, 2 slim weight config, 3 delete user, 4 feature config, and any
 * other value identify-user weight. On a reply it turns a status byte into SUCCESS or that
 * operation's failure code, records it on the task, then reports it. On error it reports the
 * library's response unchanged. Reports go through runnables posted to the main handler, except
 * reset, which calls the event listener directly.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.exception.LibUserResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.brivolio.constant.BrivoLioResponse;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

public final class ScaleWriteAction implements WriteRequestDoneAction {
    public final BrivoLioDeviceFlow owner;
    public final int caseIndex;

    public ScaleWriteAction(BrivoLioDeviceFlow brivoLioDeviceFlow, int i) {
        this.caseIndex = i;
        this.owner = brivoLioDeviceFlow;
    }

    @Override
    public final void runOnError(LibResponse libResponse, SingleTask singleTask) {
        // Errors are not recorded with acceptResponse here; only the reply path records a response
        // on the task.
        switch (this.caseIndex) {
            case 0:
                // The pregnant-info runnable gets index 1 on error and 0 on reply, the reverse of
                // the other runnables.
                BleOperator.postMainHandler(new SetPregnantInfoRunnable(this, libResponse, 1));
                return;
            case 1:
                // Reset results are delivered on the calling thread instead of being posted,
                // unlike every other case.
                BrivoLioDeviceFlow flow = this.owner;
                flow.getEventListener().onResetResult(libResponse, (BrivoLioDevice) flow.mDevice);
                return;
            case 2:
                BleOperator.postMainHandler(new SlimWeightConfigRunnable(this, libResponse, 0));
                return;
            case 3:
                BleOperator.postMainHandler(new DeleteUserRunnable(this, libResponse, 0));
                return;
            case 4:
                BleOperator.postMainHandler(new FeatureConfigRunnable(this, libResponse, 0));
                return;
            default:
                BleOperator.postMainHandler(new IdentifyWeightRunnable(this, libResponse, 0));
                return;
        }
    }

    @Override
    public final void runOnReceiveData(int[] bytes, SingleTask singleTask) {
        // The status sits at bytes[2] and counts as success only when it equals 1; any other value
        // maps to that operation's failure code. Example: bytes[2] == 0 on a slim weight reply
        // gives SET_SLIM_WEIGHT_CONFIG_FAIL. The task records the outcome before the listener is
        // notified.
        switch (this.caseIndex) {
            case 0:
                LibResponse pregnantResponse = bytes[2] == 1 ? LibCommonResponse.SUCCESS : LibUserResponse.SET_PREGNANT_USER_DETAIL_INFO_FAIL;
                singleTask.acceptResponse(pregnantResponse);
                BleOperator.postMainHandler(new SetPregnantInfoRunnable(this, pregnantResponse, 0));
                return;
            case 1:
                BrivoLioDeviceFlow flow = this.owner;
                LibResponse resetResponse = bytes[2] == 1 ? LibCommonResponse.SUCCESS : BrivoLioResponse.RESET_FAIL;
                singleTask.acceptResponse(resetResponse);
                flow.getEventListener().onResetResult(resetResponse, (BrivoLioDevice) flow.mDevice);
                return;
            case 2:
                LibResponse weightConfigResponse = bytes[2] == 1 ? LibCommonResponse.SUCCESS : BrivoLioResponse.SET_SLIM_WEIGHT_CONFIG_FAIL;
                singleTask.acceptResponse(weightConfigResponse);
                BleOperator.postMainHandler(new SlimWeightConfigRunnable(this, weightConfigResponse, 1));
                return;
            case 3:
                // Delete-user replies carry their status at bytes[4] instead of bytes[2].
                LibResponse deleteResponse = bytes[4] == 1 ? LibCommonResponse.SUCCESS : LibUserResponse.DELETE_USER_FAIL;
                singleTask.acceptResponse(deleteResponse);
                BleOperator.postMainHandler(new DeleteUserRunnable(this, deleteResponse, 1));
                return;
            case 4:
                LibResponse featureResponse = bytes[2] == 1 ? LibCommonResponse.SUCCESS : BrivoLioResponse.SET_SCALE_FEATURE_CONFIG_FAIL;
                singleTask.acceptResponse(featureResponse);
                BleOperator.postMainHandler(new FeatureConfigRunnable(this, featureResponse, 1));
                return;
            default:
                LibResponse identifyResponse = bytes[2] == 1 ? LibCommonResponse.SUCCESS : LibUserResponse.IDENTIFY_USER_WEIGHT_FAIL;
                singleTask.acceptResponse(identifyResponse);
                BleOperator.postMainHandler(new IdentifyWeightRunnable(this, identifyResponse, 1));
                return;
        }
    }
}
