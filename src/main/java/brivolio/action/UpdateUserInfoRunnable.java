/*
 * Main-thread callback that reports a user-info update result, together with the user it concerns,
 * to the event listener of the flow, reached through the owning UpdateUserInfoAction. It is posted
 * with index 0 from the reply path and 1 from the error path. Both branches of run make the same
 * call, so the index does not change the outcome.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioUser;

public final class UpdateUserInfoRunnable implements Runnable {
    public final UpdateUserInfoAction owner;
    public final LibResponse response;
    public final BrivoLioUser user;
    public final int caseIndex;

    public UpdateUserInfoRunnable(UpdateUserInfoAction action, LibResponse libResponse, BrivoLioUser brivoLioUser, int i) {
        this.caseIndex = i;
        this.owner = action;
        this.response = libResponse;
        this.user = brivoLioUser;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().onUpdateUserInfoWithoutVisitResult(response, (BrivoLioDevice)owner.mDevice, user);
                return;
            }
            default: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().onUpdateUserInfoWithoutVisitResult(response, (BrivoLioDevice)owner.mDevice, user);
                return;
            }
        }
    }
}
