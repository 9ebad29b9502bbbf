/*
 * Passes one identify-weight response to the event listener of the device flow that owns the given
 * ScaleWriteAction, along with that flow's device cast to BrivoLioDevice.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

/**
 * Reports the identify-weight result (0 on error, 1 on the scale's answer) with the flow's device.
 */
public final class IdentifyWeightRunnable implements Runnable {
    public final ScaleWriteAction owner;
    public final LibResponse response;
    public final int caseIndex;

    public IdentifyWeightRunnable(ScaleWriteAction writeAction, LibResponse libResponse, int i) {
        this.caseIndex = i;
        this.owner = writeAction;
        this.response = libResponse;
    }

    /**
     * caseIndex is not read here, so either case value leads to the same listener call.
     */
    @Override
    public final void run() {
        BrivoLioDeviceFlow owner = this.owner.owner;
        owner.getEventListener().onIdentifyWeightResult(response, (BrivoLioDevice) owner.mDevice);
    }
}
