package com.dravanex.struct.blecenter.feature.request.inter;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;

/**
 * 写入任务的回调: runOnReceiveData when the awaited reply arrives (it decides the result),
 * runOnError when the task ends without success, runOnFinally whenever the task ends.
 */
public interface WriteRequestDoneAction {
    default void runOnReceiveData(int[] originData, SingleTask task) {
        task.acceptResponse(LibCommonResponse.SUCCESS);
    }

    default void runOnError(LibResponse libResponse, SingleTask task) {
    }

    default void runOnFinally(SingleTask task) {
    }
}
