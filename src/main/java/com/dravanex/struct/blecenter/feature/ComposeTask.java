/*
 * Runs a list of SingleTasks one after another as one task. It observes every child, and when a
 * child reports success, update starts the first child not yet done, so the chain moves forward
 * only on success. isDone scans the children and reports either the first failed child's response
 * or SUCCESS once all are done. It runs the done action once, guarded by doneActionCalled.
 * Cancelling cancels and drops every child.
 */
package com.dravanex.struct.blecenter.feature;

import com.dravanex.struct.blecenter.constant.LogLevel;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.request.inter.ComposeTaskDoneAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 组合任务
 */
public final class ComposeTask extends Task implements Observer {
    /**
     * This is set before doneAction runs, so repeated isDone polls fire the callback only once.
     */
    public boolean doneActionCalled;
    // 是否已被取消
    private boolean cancelled;
    // 真正的Task
    public final ArrayList<SingleTask> subTasks = new ArrayList<>();
    // 组合任务完成时的回调
    public final ComposeTaskDoneAction doneAction;

    public ComposeTask(ModuleTag moduleTag, List<? extends SingleTask> list, ComposeTaskDoneAction doneAction) {
        this.moduleTag = moduleTag;
        subTasks.addAll(list);
        initTaskId();
        // Registering as the observer lets each child's completion call update here with its
        // response.
        for (SingleTask task : subTasks) {
            task.addObserver(this);
        }
        this.doneAction = doneAction;
    }

    // 取消
    @Override
    public void cancel() {
        for (SingleTask subTask : subTasks) subTask.cancel();
        cancelled = true;
        // After clearing, later isDone calls see no children and return true, while isSuccess
        // stays false through the cancelled flag.
        subTasks.clear();
        appendTaskLog(LogLevel.E, "此组合任务被取消");
        printTaskLog();
    }

    @Override
    public void execute() {
        final SingleTask undeconeChild = getFirstUndoneChild();
        if (undeconeChild != null) {
            // The start message is logged only when the first child is the one about to run.
            if (subTasks.indexOf(undeconeChild) == 0) {
                appendTaskLog(LogLevel.I, "开始执行组合任务: " + taskType);
            }
            undeconeChild.execute();
        }
    }

    // 得到第一个未完成的子任务
    public SingleTask getFirstUndoneChild() {
        for (int i = 0; i < subTasks.size(); ++i) {
            if (!subTasks.get(i).isDone()) {
                return subTasks.get(i);
            }
        }
        // Null means every child is done or there are none, and execute then does nothing.
        return null;
    }

    @Override
    public void initTaskId() {
        final String taskId = "ComposeTask_" + System.currentTimeMillis();
        taskType = new DefaultTaskType(taskId);
    }

    /**
     * 子任务是否有一个判定为失败
     * 子任务是否都判定为完成
     *
     * @return 是否完成了
     */
    @Override
    public boolean isDone() {
        // 是否有一个子任务已完成但结果失败
        for (SingleTask task : subTasks) {
            // A failed child ends the group at once, even if later children never ran, and its
            // response becomes the group's.
            if (task.isDone && !task.isSuccess()) {
                libResponse = task.libResponse;
                if (null != doneAction && !doneActionCalled) {
                    doneActionCalled = true;
                    printTaskLog();
                    doneAction.run(libResponse);
                }
                return true;
            }
        }
        // 是否所有子任务都完成了
        boolean allDone = true;
        for (SingleTask task : subTasks) {
            // Every child is checked, so three children with the middle one still pending give
            // false.
            allDone = allDone && task.isDone();
        }
        // With no children this is true at once; the result is SUCCESS unless the group was cancelled.
        if (allDone && !cancelled) {
            libResponse = LibCommonResponse.SUCCESS;
            if (null != doneAction && !doneActionCalled) {
                doneActionCalled = true;
                printTaskLog();
                doneAction.run(libResponse);
            }
        }

        return allDone;
    }

    @Override
    public boolean isInExecuting() {
        for (SingleTask subTask : subTasks) {
            if (subTask.isInExecuting()) return true;
        }
        return false;
    }

    /**
     * 子任务是否全部都成功
     *
     * @return 是否成功了
     */
    @Override
    public boolean isSuccess() {
        // Starting from the cancelled flag means a cancelled group is never successful.
        boolean allSuccess = !cancelled;
        for (SingleTask task : subTasks) {
            allSuccess = allSuccess && task.isSuccess();
        }
        return allSuccess;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void update(Observable o, Object arg) {
        final Task changeTask = (Task) o;
        final LibResponse result = (LibResponse) arg;
        final LogLevel level = LogLevel.D;
        appendTaskLog(level, "收到了子任务" + changeTask.taskType + "的更新");
        appendTaskLog(level, "子任务的结果: " + result);
        // 子任务成功后，就执行下一个任务
        if (changeTask.isSuccess()) {
            execute();
        }
    }
}
