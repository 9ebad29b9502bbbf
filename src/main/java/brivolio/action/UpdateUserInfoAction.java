/*
 * Reply handler for a user-info update write. A reply counts as success only when bytes[4] equals
 * 1, otherwise it is UPDATE_USERINFO_FAIL, and that result is recorded on the task. Both replies
 * and errors are reported by posting an UpdateUserInfoRunnable to the main handler with the same
 * user, using index 0 for replies and 1 for errors. Errors are not recorded on the task here.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.exception.LibUserResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.brivolio.model.BrivoLioUser;

public final class UpdateUserInfoAction implements WriteRequestDoneAction {
    public final BrivoLioDeviceFlow owner;
    public final BrivoLioUser user;

    public UpdateUserInfoAction(BrivoLioDeviceFlow brivoLioDeviceFlow, BrivoLioUser brivoLioUser) {
        this.owner = brivoLioDeviceFlow;
        this.user = brivoLioUser;
    }

    @Override
    public final void runOnError(LibResponse libResponse, SingleTask singleTask) {
        BleOperator.postMainHandler(new UpdateUserInfoRunnable(this, libResponse, this.user, 1));
    }

    @Override
    public final void runOnReceiveData(int[] bytes, SingleTask singleTask) {
        LibResponse response = bytes[4] == 1 ? LibCommonResponse.SUCCESS : LibUserResponse.UPDATE_USERINFO_FAIL;
        singleTask.acceptResponse(response);
        BleOperator.postMainHandler(new UpdateUserInfoRunnable(this, response, this.user, 0));
    }
}
