/*
 * EnableRequest.checkMatchOrDoneAction calls this with the task's final response and the request
 * itself, so the handler can also read its internal key.
 */
package com.dravanex.struct.blecenter.feature.request.inter;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.request.EnableRequest;

/**
 * 使能任务完成时的回调
 */
public interface EnableRequestDoneAction {
    void run(LibResponse libResponse, EnableRequest enableRequest);
}
