/*
 * Settles the first frame of sendRecentMeasureData: byte 2 of the head-28 reply must echo that
 * frame's 0x21 marker for success, since the second frame's reply shares the head and carries 0x22
 * instead.
 */
package app.brivolio.ble;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.brivolio.constant.BrivoLioResponse;

public final class RecentDataAckAction implements WriteRequestDoneAction {

    @Override
    public void runOnReceiveData(int[] originData, SingleTask task) {
        if (originData[2] == 0x21) {
            task.acceptResponse(LibCommonResponse.SUCCESS);
        } else {
            task.acceptResponse(BrivoLioResponse.SEND_RECENT_MEASURE_DATA_FAIL);
        }
    }

    @Override
    public void runOnError(LibResponse libResponse, SingleTask task) {
    }

}
