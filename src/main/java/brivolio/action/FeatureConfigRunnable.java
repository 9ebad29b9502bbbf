/*
 * Main-thread callback that reports a scale feature-config result to the event listener of the
 * flow, reached through the owning ScaleWriteAction. ScaleWriteAction case 4 posts it with index 0
 * on error and 1 on reply. Both branches of run make the same call, so the index does not change
 * what the listener receives.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

public final class FeatureConfigRunnable implements Runnable {
    public final ScaleWriteAction owner;
    public final LibResponse response;
    public final int caseIndex;

    public FeatureConfigRunnable(ScaleWriteAction scaleWriteAction, LibResponse libResponse, int i) {
        this.caseIndex = i;
        this.owner = scaleWriteAction;
        this.response = libResponse;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().setScaleFeatureConfigResult(response, (BrivoLioDevice)owner.mDevice);
                return;
            }
            default: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().setScaleFeatureConfigResult(response, (BrivoLioDevice)owner.mDevice);
                return;
            }
        }
    }
}
