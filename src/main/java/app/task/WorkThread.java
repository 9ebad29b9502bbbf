/*
 * Queues DataPacket work onto a background-priority looper thread and hands each packet to the
 * owner's DataHandler. onLooperPrepared builds the Handler bound to this thread with itself as
 * callback. Messages sent to that handler arrive in handleMessage, which passes the packet to
 * tryAddData and logs the result.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import a5.DataOwner;
import e4.DataPacket;
import app.log.OtaLogger;

public final class WorkThread extends HandlerThread implements Handler.Callback {
    public Handler handler;
    public final DataOwner dataOwner;

    public WorkThread(DataOwner dataOwner) {
        super("Work_Thread", Process.THREAD_PRIORITY_BACKGROUND);
        this.dataOwner = dataOwner;
    }

    @Override
    public final void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler field stays null until the looper is prepared, so posting through it must
        // wait for that.
        this.handler = new Handler(this.getLooper(), this);
    }


    @Override
    public final boolean handleMessage(Message msg) {
        // Codes 1 and 2 both call tryAddData. The call sits inside the log message, so it runs
        // whenever a handler exists. Any other code is ignored.
        switch (msg.what) {
            case  1:{
                DataPacket dataPacket = (DataPacket)msg.obj;
                DataHandler dataHandler = ((DataHandler)dataOwner.dataHandler);
                if (dataHandler != null) {
                    OtaLogger.debug("DataHandler", "-tryToAddSendData-  ret : "+dataHandler.tryAddData(dataPacket)+",isWaiting = "+dataHandler.isWaiting);
                }
            }
            break;
            case 2:{
                DataPacket dataPacket = (DataPacket)msg.obj;
                DataHandler dataHandler = ((DataHandler)dataOwner.dataHandler);
                // Unlike code 1, a null packet is dropped here before reaching tryAddData.
                if (dataHandler != null && dataPacket != null) {
                    OtaLogger.debug("DataHandler", "-tryToAddRecvData-  ret : "+dataHandler.tryAddData(dataPacket)+",isWaiting = "+dataHandler.isWaiting);
                }
            }
            break;
        }

        // Returning false lets the Handler's own handleMessage also run after this callback.
        return false;
    }
}
