/*
 * Reports a failed block read to a callback as error 16388. The message carries the requested
 * offset and length, the number of bytes actually read and the file length, for example offset
 * 4096, len 512, read data size 0.
 */
package com.jieli.jl_bt_ota.impl;

import app.ota.OperationCallback;
import helper.DataReporter;

public final class ReadErrorRunnable implements Runnable {
    public final OperationCallback callback;
    public final int offset;
    public final int length;
    public final int readSize;
    public final long fileSize;

    public ReadErrorRunnable(OperationCallback callback, int offset, int length, int readSize, long fileSize) {
        this.callback = callback;
        this.offset = offset;
        this.length = length;
        this.readSize = readSize;
        this.fileSize = fileSize;
    }

    @Override
    public final void run() {
        OperationCallback cb = this.callback;
        // With no callback the failure is dropped without any report.
        if (cb != null) {
            cb.onError(DataReporter.createErrorWithMessage(16388, "readBlockData :: Can not read file data by RandomAccessFile. offset = " + this.offset + ", len = " + this.length + ", read data size = " + this.readSize + ", file data length = " + this.fileSize + "."));
        }
    }
}
