/*
 * Three factories build a write task: a write that needs no reply, a write that waits for a
 * matching notification, and a waiting write that may be sent again. All go through build, which
 * copies each timing value into its inherited SingleTask field only when it is non-null. While the
 * request waits, checkMatchResponse is offered each notification together with the internal keys
 * it arrived under, filters it by notificationInternalKey and the expected byte pairs, and then
 * either hands the bytes to the done action or succeeds directly. When the task ends,
 * checkMatchOrDoneAction reports failure through runOnError and then calls runOnFinally whenever a
 * done action is set.
 */
package com.dravanex.struct.blecenter.feature.request;

import android.util.Pair;

import com.dravanex.struct.blecenter.constant.LogLevel;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.TaskType;
import com.dravanex.struct.blecenter.feature.request.inter.RealExecuteDeal;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.blecenter.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 写入任务. A no-wait request ends with the write status; the others wait for a notification
 * whose bytes match every (index, value) pair of expectKeyIndexPairList.
 */
public final class WriteRequest extends SingleTask {
    public int[] data;
    public String writeInternalKey;
    public String notificationInternalKey;
    /**
     * Each pair is (byte index, expected value); an empty list makes any notification under the
     * right key a match.
     */
    public ArrayList<Pair<Integer, Integer>> expectKeyIndexPairList;
    public WriteRequestDoneAction doneAction;
    /**
     * Set only by buildWriteRequest; such a request ignores every notification in
     * checkMatchResponse.
     */
    public boolean noWait;
    /**
     * volatile so the write confirmation recorded by onWritten is visible to other threads that
     * read the flag.
     */
    public volatile boolean written;

    public static WriteRequest buildWriteRequest(ModuleTag moduleTag, int[] data, String writeInternalKey,
                                                 RealExecuteDeal realExecuteDeal, WriteRequestDoneAction doneAction,
                                                 TaskType taskType, Long timeout, Long delay) {
        // Passes no notification key, no expected pairs and no duration, so endGap keeps its
        // default.
        WriteRequest request = build(moduleTag, data, writeInternalKey, null, null, realExecuteDeal, doneAction, taskType, timeout, delay, null);
        request.noWait = true;
        return request;
    }

    public static WriteRequest buildResponseWriteRequest(ModuleTag moduleTag, int[] data, String writeInternalKey,
                                                         String notificationInternalKey,
                                                         ArrayList<Pair<Integer, Integer>> expectKeyIndexPairList,
                                                         RealExecuteDeal realExecuteDeal, WriteRequestDoneAction doneAction,
                                                         TaskType taskType, Long timeout, Long delay, Long duration) {
        return build(moduleTag, data, writeInternalKey, notificationInternalKey, expectKeyIndexPairList, realExecuteDeal, doneAction, taskType, timeout, delay, duration);
    }

    /**
     * As buildResponseWriteRequest, sent again up to waitTime more times while no reply comes.
     */
    public static WriteRequest buildRepeatResponseWriteRequest(ModuleTag moduleTag, int[] data, String writeInternalKey,
                                                               String notificationInternalKey,
                                                               ArrayList<Pair<Integer, Integer>> expectKeyIndexPairList,
                                                               RealExecuteDeal realExecuteDeal, WriteRequestDoneAction doneAction,
                                                               TaskType taskType, Long timeout, Integer waitTime, Long delay, Long duration) {
        WriteRequest request = build(moduleTag, data, writeInternalKey, notificationInternalKey, expectKeyIndexPairList, realExecuteDeal, doneAction, taskType, timeout, delay, duration);
        // A null waitTime leaves SingleTask's default maxRepeatCount in place.
        if (waitTime != null) request.maxRepeatCount = waitTime;
        return request;
    }

    private static WriteRequest build(ModuleTag moduleTag, int[] data, String writeInternalKey, String notificationInternalKey,
                                      ArrayList<Pair<Integer, Integer>> expectKeyIndexPairList, RealExecuteDeal realExecuteDeal,
                                      WriteRequestDoneAction doneAction, TaskType taskType, Long timeout, Long delay, Long duration) {
        WriteRequest request = new WriteRequest();
        request.moduleTag = moduleTag;
        request.data = data;
        request.writeInternalKey = writeInternalKey;
        request.notificationInternalKey = notificationInternalKey;
        // Normalised to an empty list so checkMatchResponse can loop over it without a null check.
        request.expectKeyIndexPairList = expectKeyIndexPairList == null ? new ArrayList<>() : expectKeyIndexPairList;
        request.realExecuteDeal = realExecuteDeal;
        request.doneAction = doneAction;
        if (taskType != null) {
            request.taskType = taskType;
        } else {
            request.initTaskId();
        }
        // Each timing value overrides its default only when given: timeout goes to executeTimeout,
        // delay to preGap and duration to endGap.
        if (timeout != null) request.executeTimeout = timeout;
        if (delay != null) request.preGap = delay;
        if (duration != null) request.endGap = duration;
        return request;
    }

    public int[] getData() {
        return data;
    }

    public String getWriteInternalKey() {
        return writeInternalKey;
    }

    public boolean isNoWait() {
        return noWait;
    }

    public void onWritten() {
        written = true;
        // The hex dump shows the request's own data, which is the payload this request asked to
        // write.
        appendTaskLog(LogLevel.D, "写入成功 " + ConvertUtils.int2HexString(data));
    }

    /**
     * Offers a notification to this request; a match hands it to the done action, or succeeds.
     */
    public void checkMatchResponse(int[] originData, UUID uuid, ArrayList<String> internalKeys) {
        // Returns early when the request does not wait, has already ended or already holds a
        // result, so a second matching notification cannot run the done action again; a null
        // payload is skipped too.
        if (noWait || isDone || libResponse != null || originData == null) {
            return;
        }
        // A null notificationInternalKey accepts a notification from any characteristic; otherwise
        // the notification's keys must include it.
        if (notificationInternalKey != null && !internalKeys.contains(notificationInternalKey)) {
            return;
        }
        // Example: pairs (0, 0x12) and (3, 0x01) match [0x12, 0xAA, 0x00, 0x01], but not [0x12,
        // 0xAA, 0x00], where index 3 is out of range, nor any payload starting 0x13. The uuid
        // argument is never consulted.
        for (Pair<Integer, Integer> pair : expectKeyIndexPairList) {
            if (pair.first >= originData.length || originData[pair.first] != pair.second) {
                return;
            }
        }
        appendTaskLog(LogLevel.D, "收到匹配的回复 " + ConvertUtils.int2HexString(originData));
        // With a done action the outcome is left to runOnReceiveData, whose default accepts
        // SUCCESS; an override may accept another response or none, and while libResponse stays
        // null later notifications are still checked.
        if (doneAction != null) {
            doneAction.runOnReceiveData(originData, this);
        } else {
            acceptResponse(com.dravanex.struct.blecenter.exception.LibCommonResponse.SUCCESS);
        }
    }

    @Deprecated
    public void checkMatchResponse(byte[] originData, UUID uuid, ArrayList<String> internalKeys) {
        checkMatchResponse(originData == null ? null : ConvertUtils.byteArrayToIntArray(originData), uuid, internalKeys);
    }

    @Override
    public void checkMatchOrDoneAction() {
        if (doneAction == null) {
            return;
        }
        // runOnError runs only for an unsuccessful end, and runOnFinally follows in both cases.
        if (!isSuccess()) {
            doneAction.runOnError(libResponse, this);
        }
        doneAction.runOnFinally(this);
    }
}
