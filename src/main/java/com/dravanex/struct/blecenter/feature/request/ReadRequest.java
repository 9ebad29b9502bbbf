/*
 * Read task that succeeds as soon as any incoming data arrives under a set of internal keys
 * containing its own internalKey; the bytes and the UUID are not examined, and it has no done
 * action.
 */
package com.dravanex.struct.blecenter.feature.request;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 读取任务; it ends when data comes from the characteristic registered under internalKey.
 */
public final class ReadRequest extends SingleTask {
    public String internalKey;

    public String getInternalKey() {
        return internalKey;
    }

    public void checkMatchResponse(int[] originData, UUID uuid, ArrayList<String> internalKeys) {
        // internalKeys must not be null; a null internalKey matches only if the list itself holds
        // null.
        if (internalKeys.contains(internalKey)) {
            acceptResponse(LibCommonResponse.SUCCESS);
        }
    }

    /**
     * Legacy byte overload: converts to ints and delegates, passing null on as null.
     */
    @Deprecated
    public void checkMatchResponse(byte[] originData, UUID uuid, ArrayList<String> internalKeys) {
        checkMatchResponse(originData == null ? null : ConvertUtils.byteArrayToIntArray(originData), uuid, internalKeys);
    }

    @Override
    public void checkMatchOrDoneAction() {
    }
}
