package brivolio.action;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.request.inter.ComposeTaskDoneAction;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioUserInfo;
import com.dravanex.struct.brivolio.model.callback.SendScaleUserInfoCallback;
import com.dravanex.struct.brivolio.model.callback.SendStorageDataCallback;

import java.util.ArrayList;

/**
 * Hands a flow's batched results to its listeners on the main thread: stored records, the scale's
 * user info, and the result of the recent-measure-data compose task.
 */
public final class DataBatchHandler implements SendStorageDataCallback, SendScaleUserInfoCallback, ComposeTaskDoneAction {
    public final BrivoLioDeviceFlow owner;

    public DataBatchHandler(BrivoLioDeviceFlow brivoLioDeviceFlow) {
        this.owner = brivoLioDeviceFlow;
    }

    /**
     * An abnormal end with no data is dropped. A normal end is always delivered, even with an
     * empty list, so the listener learns the transfer finished.
     */
    @Override
    public void invoke(ArrayList dataList, boolean isNormalEnd) {
        if (!isNormalEnd && ConvertUtils.isEmpty(dataList)) {
            return;
        }
        BleOperator.postMainHandler(() -> owner.getDataListener().onGetStorageData(dataList, isNormalEnd, (BrivoLioDevice) owner.mDevice));
    }

    @Override
    public void invoke(BrivoLioUserInfo brivoLioUserInfo) {
        BleOperator.postMainHandler(() -> owner.getEventListener().onGetScaleUserInfo(brivoLioUserInfo, (BrivoLioDevice) owner.mDevice));
    }

    @Override
    public void run(LibResponse libResponse) {
        BleOperator.postMainHandler(() -> owner.getEventListener().onSendRecentMeasureDataResult(libResponse, (BrivoLioDevice) owner.mDevice));
    }
}
