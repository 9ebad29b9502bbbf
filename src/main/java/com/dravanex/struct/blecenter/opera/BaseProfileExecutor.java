/*
 * Holds the per-device state of one BLE profile connection and runs that device's tasks one at a
 * time from a concurrent queue. The constructor starts a loop on OperaThreadPool before it asks
 * the subclass to build the flow controller, so the loop has to cope with a null controller.
 * addTask appends tasks and drops a unique task whose type is already queued. The loop starts the
 * head task and removes it once it reports done. release stops the loop, cancels and clears the
 * queue, detaches the device from its manager and resets the interaction state. Subclasses supply
 * controller creation, connect, disconnect and switch-off handling.
 */
package com.dravanex.struct.blecenter.opera;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dravanex.struct.blecenter.abstraction.DeviceManager;
import com.dravanex.struct.blecenter.abstraction.ExtendTag;
import com.dravanex.struct.blecenter.abstraction.FlowControl;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.constant.LogLevel;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.Task;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.utils.BleUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseProfileExecutor<T extends FlowControl> implements ExtendTag {

    /**
     * The head of the queue is the task currently running; the tasks behind it wait their turn in
     * insertion order.
     */
    public final ConcurrentLinkedQueue<Task> mTaskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Volatile because the pool thread reads it in inspectTasks while release clears it from
     * another thread.
     */
    public volatile boolean nowInspect;
    public T mFlowController;
    public Context mContext;
    public final BluetoothAdapter mBluetoothAdapter;

    public boolean isConnected;
    public boolean userCallDisconnect;
    public boolean interactAllowed;
    /**
     * Stays at the not-allowed response until noticeAllowInteract stores the response it receives;
     * release restores it.
     */
    public LibResponse callAllowInteractLibResponse = LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
    public BaseDevice mTargetBaseDevice;

    public BaseProfileExecutor(Context context, BaseDevice baseDevice, Operation operation) {
        super();
        mContext = context;
        mBluetoothAdapter = BleUtils.getBluetoothAdapter(context);
        mTargetBaseDevice = baseDevice;
        // The inspect loop is started before initFlowController, so it can run while
        // mFlowController is still null; the null check in inspectTasks covers that window.
        startInspect();
        initFlowController(operation);
    }

    /**
     * Entry point for ActionRunnable type 3.
     */
    public static void doInspect(BaseProfileExecutor executor) {
        executor.inspectTasks();
    }

    private void inspectTasks() {
        // Runs on the pool thread until release sets nowInspect to false. There is no wait, so it
        // keeps re-checking the head task on every pass.
        while (nowInspect) {
            if (!mTaskQueue.isEmpty()) {
                // peek leaves the task at the head while it runs; only the poll after isDone
                // removes it, so the next task cannot start early.
                Task executingTask = mTaskQueue.peek();
                if (executingTask != null) {
                    // A task is started only while it reports neither done nor executing, so later
                    // passes do not call execute again on a task that is running.
                    if (executingTask.isDone()) {
                        // 如果该任务已经被结束，则需要移除该任务，表示结束执行当前任务，执行下一个任务
                        T flowController = mFlowController;
                        // With no controller yet (during construction) or none left (after
                        // release), the finished task stays at the head and is retried on the next
                        // pass.
                        if (flowController == null) {
                            continue;
                        }
                        BleCenterLogger.logD(flowController.getDeviceManager().getModuleTag(), "推出任务 " + executingTask.getTaskType() + " " + executingTask.isDone() + " " + executingTask.getLibResponse());
                        mTaskQueue.poll();
                    } else if (!executingTask.isInExecuting()) {
                        // 如果该任务还未开始，则需要禁止其他任务，表示现在开始执行该任务
                        executingTask.execute();
                    }
                } else {
                    // taskQueue非空，但是其中的任务对象居然为空，程序出现了异常，报错为E
                    BleCenterLogger.logE(getModuleTag(), "异常错误，任务对象为空");
                }
            }
        }
    }

    public final void addTask(@NonNull Task task) {
        // The duplicate check runs only when the new task's type is unique. Any queued task with a
        // matching type, including the one that is running, causes the new task to be dropped with
        // an error log instead of being queued.
        if (task.getTaskType().unique()) {
            for (Task taskItem : mTaskQueue) {
                if (taskItem.getTaskType().match(task.getTaskType())) {
                    BleCenterLogger.logE(getModuleTag(), "队列中存在尚未结束唯一的任务 " + task.getTaskType());
                    return;
                }
            }
        }

        // 任务入队
        task.appendTaskLog(LogLevel.D, "添加任务 " + task.getTaskType());
        mTaskQueue.offer(task);
    }

    public final void startInspect() {
        nowInspect = true;
        OperaThreadPool.INSTANCE.submit(this::inspectTasks);
    }

    public abstract void initFlowController(Operation operation);

    public abstract void connect();

    public abstract void disconnect();

    public abstract void onBleSwitchOff();

    public void doBeforeDisconnect() {
        if (mFlowController != null) {
            mFlowController.doBeforeDisconnect();
        }
    }

    public final DeviceManager getManager() {
        // Requires mFlowController to be set; getModuleTag and removeSelfFromManager depend on
        // this as well.
        return mFlowController.getDeviceManager();
    }

    @Override
    public final ModuleTag getModuleTag() {
        return getManager().getModuleTag();
    }

    public final BaseDevice getTargetBaseDevice() {
        return mTargetBaseDevice;
    }

    public boolean isAllowInteract() {
        // 是否已允许操作 & 若已允许操作 允许操作的响应是否成功
        return interactAllowed && callAllowInteractLibResponse.isSuccess();
    }

    // 用于通知上层 库底层已准备就绪 可以开展初始化操作 / 或者 暂时无法进行初始化操作了
    public final void noticeAllowInteract(LibResponse libResponse) {
        // Notifies the manager at most once per connection; a second call is ignored even if its
        // response differs. Nothing happens after release has cleared the device.
        if (!interactAllowed && mTargetBaseDevice != null) {
            // 只有不允许才允许
            interactAllowed = true;
            callAllowInteractLibResponse = libResponse;
            getManager().onDeviceAllowInteract(libResponse, mTargetBaseDevice);
        }
    }

    public void release() {
        // Must run first, because it needs both mTargetBaseDevice and the flow controller, and
        // both are cleared below.
        removeSelfFromManager();

        // release inspect thread
        nowInspect = false;

        // release task queue
        for (Task task : mTaskQueue) {
            // Each pending or running task is cancelled before the queue is cleared, so a task in
            // progress is told to stop rather than simply dropped.
            task.cancel();
        }
        mTaskQueue.clear();

        // release base device
        mTargetBaseDevice = null;

        // release flow control
        if (mFlowController != null) {
            mFlowController.release();
        }
        mFlowController = null;

        // release state flags
        interactAllowed = false;
        // Resetting both values makes isAllowInteract false again and lets a later
        // noticeAllowInteract notify once more.
        callAllowInteractLibResponse = LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
    }

    public final void removeSelfFromManager() {
        // getManager dereferences mFlowController, so this check only protects callers while the
        // controller is still set.
        if (mTargetBaseDevice == null || getManager() == null) {
            return;
        }
        getManager().removeDevice(mTargetBaseDevice.getMac(), this);
    }

}
