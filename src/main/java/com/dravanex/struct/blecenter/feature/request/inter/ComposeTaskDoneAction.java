/*
 * Callback that receives the single overall result of a composed task.
 */
package com.dravanex.struct.blecenter.feature.request.inter;

import com.dravanex.struct.blecenter.exception.LibResponse;

/**
 * 组合任务完成时的回调
 */
public interface ComposeTaskDoneAction {
    void run(LibResponse libResponse);
}
