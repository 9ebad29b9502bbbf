/*
 * Main-thread callback that reports a set-unit result to the event listener of the flow, reached
 * through the owning UnitConfigAction. UnitConfigAction posts it only for SET_SCALE_UNIT tasks,
 * with index 0 on error and 1 on reply. Both branches of run make the same call.
 */
package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

public final class SetUnitRunnable implements Runnable {
    public final UnitConfigAction owner;
    public final LibResponse response;
    public final int caseIndex;

    public SetUnitRunnable(UnitConfigAction unitConfigAction, LibResponse libResponse, int i) {
        this.caseIndex = i;
        this.owner = unitConfigAction;
        this.response = libResponse;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().onSetUnitResult(response, (BrivoLioDevice)owner.mDevice);
                return;
            }
            default: {
                BrivoLioDeviceFlow owner = this.owner.owner;
                owner.getEventListener().onSetUnitResult(response, (BrivoLioDevice)owner.mDevice);
                return;
            }
        }
    }
}
