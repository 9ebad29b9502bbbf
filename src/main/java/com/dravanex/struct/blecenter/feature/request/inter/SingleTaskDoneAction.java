/*
 * Generic completion callback that receives a task's final response together with the task itself.
 */
package com.dravanex.struct.blecenter.feature.request.inter;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;

/**
 * 单个任务完成时的回调
 */
public interface SingleTaskDoneAction {
    void run(LibResponse libResponse, SingleTask task);
}
