/*
 * Main-thread callback that reports a slim weight config result to the event listener of the flow,
 * reached through the owning ScaleWriteAction. ScaleWriteAction case 2 posts it with index 0 on
 * error and 1 on reply. Both branches of run make the same listener call.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

public final class SlimWeightConfigRunnable implements Runnable {
    public final ScaleWriteAction owner;
    public final LibResponse response;
    public final int caseIndex;

    public SlimWeightConfigRunnable(ScaleWriteAction writeAction, LibResponse libResponse, int i) {
        this.caseIndex = i;
        this.owner = writeAction;
        this.response = libResponse;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().onSetSlimWeightConfig(response, (BrivoLioDevice)owner.mDevice);
                return;
            }
            default: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().onSetSlimWeightConfig(response, (BrivoLioDevice)owner.mDevice);
                return;
            }
        }
    }
}
