/*
 * Handles the scale's reply to an identify-weight write and reports the outcome to the event
 * listener of the given BrivoLioProfile. A reply whose byte 2 is 1 counts as success. Any other
 * reply, including null or one of two or fewer values, counts as IDENTIFY_USER_WEIGHT_FAIL.
 * Listener calls are posted through the main handler.
 */
package app.brivolio.ble;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.exception.LibUserResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

public final class IdentifyWriteAction implements WriteRequestDoneAction {
    public final BrivoLioProfile flowController;

    public IdentifyWriteAction(BrivoLioProfile brivoLioProfile) {
        this.flowController = brivoLioProfile;
    }

    /**
     * Both helpers report through onIdentifyWeightResult; the listener tells the outcomes apart by
     * the response.
     */
    private void notifySuccess(LibResponse libResponse) {
        this.flowController.getEventListener().onIdentifyWeightResult(libResponse, (BrivoLioDevice) this.flowController.mDevice);
    }

    private void notifyFailure(LibResponse libResponse) {
        this.flowController.getEventListener().onIdentifyWeightResult(libResponse, (BrivoLioDevice) this.flowController.mDevice);
    }

    @Override // com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction
    public final void runOnError(LibResponse libResponse, SingleTask singleTask) {
        // The library's error response is passed through unchanged, and unlike runOnReceiveData,
        // the task is not given a response here.
        BleOperator.postMainHandler(() -> notifyFailure(libResponse));
    }

    @Override // com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction
    public final void runOnReceiveData(int[] iArr, final SingleTask singleTask) {
        final LibResponse libResponse = (iArr != null && iArr.length > 2 && iArr[2] == 1) ? LibCommonResponse.SUCCESS : LibUserResponse.IDENTIFY_USER_WEIGHT_FAIL;
        // The task receives the response first; the listener call is posted and runs later through
        // the main handler.
        singleTask.acceptResponse(libResponse);
        BleOperator.postMainHandler(() -> notifySuccess(libResponse));
    }
}
