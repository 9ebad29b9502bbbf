/*
 * Announces the total update content size, optionally followed by progress. currentProgress is
 * mutable and read on every b() call, so updating it between calls changes the encoded bytes.
 */
package device.protocol;

import app.log.ByteUtils;
import device.base.BaseParam;

public final class NotifyUpdateContentSizeParam extends BaseParam {

    public final int contentSize;
    public int currentProgress;

    public NotifyUpdateContentSizeParam(int contentSize) {
        super(0, false);
        this.contentSize = contentSize;
        this.currentProgress = 0;
    }

    @Override
    public byte[] b() {
        int progress = this.currentProgress;
        int size = this.contentSize;
        // Without progress only the size is sent; otherwise size followed by progress
        if (progress <= 0) {
            return ByteUtils.intToBytes(size);
        }
        byte[] result = new byte[8];
        byte[] sizeBytes = ByteUtils.intToBytes(size);
        byte[] progressBytes = ByteUtils.intToBytes(this.currentProgress);
        System.arraycopy(sizeBytes, 0, result, 0, 4);
        System.arraycopy(progressBytes, 0, result, 4, 4);
        return result;
    }

    @Override
    public String toString() {
        return "NotifyUpdateContentSizeParam{" +
                "contentSize=" + contentSize +
                ", currentProgress=" + currentProgress +
                "} " + super.toString();
    }
}
