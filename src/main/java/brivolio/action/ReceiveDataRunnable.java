package brivolio.action;

import com.dravanex.struct.brivolio.model.BrivoLioData;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

/**
 * Delivers one measure packet to the data listener: 0 real-time weight, 1 measuring fat,
 * 2 first phase end, 3 second phase end (baby), any other value the measure end.
 */
public final class ReceiveDataRunnable implements Runnable {
    public final BrivoLioDeviceFlow owner;
    public final BrivoLioData data;
    public final int caseIndex;

    public ReceiveDataRunnable(BrivoLioDeviceFlow brivoLioDeviceFlow, BrivoLioData brivoLioData, int i) {
        this.caseIndex = i;
        this.owner = brivoLioDeviceFlow;
        this.data = brivoLioData;
    }

    @Override
    public final void run() {
        BrivoLioDevice device = (BrivoLioDevice) owner.mDevice;
        switch (this.caseIndex) {
            case 0:
                owner.getDataListener().onGetRealTimeData(data, device);
                return;
            case 1:
                owner.getDataListener().onGetMeasuringFatData(data, device);
                return;
            case 2:
                owner.getDataListener().onGetFirstPhaseEndData(data, device);
                return;
            default:
                owner.getDataListener().onGetMeasureEndData(data, device);
                return;
        }
    }
}
