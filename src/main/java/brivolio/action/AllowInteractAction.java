/*
 * Completion handler for a write request. When the request finishes, it marks the task successful
 * and tells the owning flow's ScaleProfileExecutor that interaction is now allowed, passing the
 * same SUCCESS response.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;

public final class AllowInteractAction implements WriteRequestDoneAction {
    public final BrivoLioDeviceFlow owner;

    public AllowInteractAction(BrivoLioDeviceFlow brivoLioDeviceFlow) {
        this.owner = brivoLioDeviceFlow;
    }

    @Override
    public final void runOnFinally(SingleTask singleTask) {
        LibCommonResponse response = LibCommonResponse.SUCCESS;
        singleTask.acceptResponse(response);
        ((ScaleProfileExecutor) this.owner.getExactProfileExecutor()).noticeAllowInteract(response);
    }
}
