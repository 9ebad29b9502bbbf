/*
 * buildEnableRequest fills the inherited task fields, and once the task has ended
 * checkMatchOrDoneAction passes the final libResponse and the request itself to the done action.
 * Unlike the other requests it looks at no incoming data: the result comes from the descriptor
 * write alone.
 */
package com.dravanex.struct.blecenter.feature.request;

import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.TaskType;
import com.dravanex.struct.blecenter.feature.request.inter.EnableRequestDoneAction;
import com.dravanex.struct.blecenter.feature.request.inter.RealExecuteDeal;

/**
 * 使能通知任务; it ends with the status of the descriptor write.
 */
public final class EnableRequest extends SingleTask {
    public String internalKey;
    public EnableRequestDoneAction doneAction;

    public static EnableRequest buildEnableRequest(ModuleTag moduleTag, String internalKey, RealExecuteDeal realExecuteDeal,
                                                   EnableRequestDoneAction doneAction, TaskType taskType, Long timeout) {
        EnableRequest request = new EnableRequest();
        request.moduleTag = moduleTag;
        request.internalKey = internalKey;
        request.realExecuteDeal = realExecuteDeal;
        request.doneAction = doneAction;
        // With no caller-supplied type, initTaskId gives the task a name built from its class and
        // the current time.
        if (taskType != null) {
            request.taskType = taskType;
        } else {
            request.initTaskId();
        }
        // A null timeout leaves SingleTask's default executeTimeout untouched.
        if (timeout != null) request.executeTimeout = timeout;
        return request;
    }

    public String getInternalKey() {
        return internalKey;
    }

    @Override
    public void checkMatchOrDoneAction() {
        // Without a done action the result simply stays on the task for whoever reads
        // getLibResponse.
        if (doneAction != null) {
            doneAction.run(libResponse, this);
        }
    }
}
