package com.dravanex.struct.blecenter.feature.request.inter;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;

/**
 * 任务的实际执行 (write, enable or read on the executor)
 */
public interface RealExecuteDeal {
    LibResponse realExecute(SingleTask task);
}
