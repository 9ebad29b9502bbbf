/*
 * Passes one pregnant-user-detail response to the event listener of the device flow that owns the
 * given ScaleWriteAction, along with that flow's device cast to BrivoLioDevice.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

/**
 * Reports the pregnant-user-info result (1 on error, 0 on the scale's answer) with the flow's device.
 */
public final class SetPregnantInfoRunnable implements Runnable {
    public final ScaleWriteAction owner;
    public final LibResponse response;
    public final int caseIndex;

    public SetPregnantInfoRunnable(ScaleWriteAction writeAction, LibResponse libResponse, int i) {
        this.caseIndex = i;
        this.owner = writeAction;
        this.response = libResponse;
    }

    @Override
    public final void run() {
        // The flow is reached through the write action's owner, and caseIndex plays no part in the
        // call.
        BrivoLioDeviceFlow owner = this.owner.owner;
        owner.getEventListener().onSetPregnantUserDetailInfoResult(response, (BrivoLioDevice) owner.mDevice);
    }
}
