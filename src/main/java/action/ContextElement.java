package action;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.brivolio.constant.BrivoLioResponse;

/**
 * Answer to one of the two recent-measure-data frames (opcode 0x1B, answered on 0x1C): frame 0
 * must echo sub-type 0x21 in byte 2, frame 1 sub-type 0x22. Errors are reported through the
 * compose task result in sendRecentMeasureData.
 */
public final class ContextElement implements WriteRequestDoneAction {
    public final int frame;

    public ContextElement(int frame) {
        this.frame = frame;
    }

    @Override
    public void runOnReceiveData(int[] originData, SingleTask task) {
        int expected = frame == 0 ? 0x21 : 0x22;
        if (originData[2] == expected) {
            task.acceptResponse(LibCommonResponse.SUCCESS);
        } else {
            task.acceptResponse(BrivoLioResponse.SEND_RECENT_MEASURE_DATA_FAIL);
        }
    }
}
