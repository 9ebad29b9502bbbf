/*
 * Main-thread callback that reports a delete-user result to the event listener of the flow,
 * reached through the owning ScaleWriteAction. ScaleWriteAction posts it with index 0 from its
 * error path and 1 from its reply path. Both branches of run make the same call, so the index does
 * not change the outcome.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

public final class DeleteUserRunnable implements Runnable {
    public final ScaleWriteAction owner;
    public final LibResponse response;
    public final int caseIndex;

    public DeleteUserRunnable(ScaleWriteAction writeAction, LibResponse libResponse, int i) {
        this.caseIndex = i;
        this.owner = writeAction;
        this.response = libResponse;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().onDeleteUserResult(response, (BrivoLioDevice)owner.mDevice);
                return;
            }
            default: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().onDeleteUserResult(response, (BrivoLioDevice)owner.mDevice);
                return;
            }
        }
    }
}
