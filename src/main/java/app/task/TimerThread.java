/*
 * Runs a periodic tick loop for the owner's DataHandler on its own thread. start sets the running
 * flag, and run then sleeps timeOut milliseconds before each tick. The loop ends when running is
 * cleared or the owner's handler is null. On exit, the holder handler's timerThread field is
 * cleared if it still refers to this thread.
 */
package app.task;

import a5.DataOwner;
import app.log.OtaLogger;
import r4.AppContainer;

public final class TimerThread extends Thread {
    public final DataOwner dataOwner;
    public final AppContainer holder;
    public volatile boolean running;
    public final long timeOut;

    public TimerThread(DataOwner dataOwner, long timeOut, AppContainer holder) {
        super("TimerThread");
        this.dataOwner = dataOwner;
        this.timeOut = timeOut;
        this.holder = holder;
    }

    @Override
    public final void run() {
        while (this.running) {
            try {
                // An interrupt here is only printed and the loop goes on, so stopping depends on
                // running or a null handler.
                Thread.sleep(this.timeOut);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DataHandler dataHandler = (DataHandler) this.dataOwner.dataHandler;
            if (dataHandler == null) {
                break;
            }
            dataHandler.tick();
        }
        this.running = false;
        OtaLogger.warn("DataHandler", "TimerThread is end....name : " + getName());
        if (this.holder != null) {
            long threadId = getId();
            // Clear the handler's timer reference if it still points to this thread
            DataHandler ownerHandler = (DataHandler) this.holder.dataHandler;
            Thread timerThread = ownerHandler.timerThread;
            if (timerThread != null && timerThread.getId() == threadId) {
                ownerHandler.timerThread = null;
            }
        }
    }

    @Override
    public final synchronized void start() {
        // Set before super.start so that run sees true on its first check and does not exit at
        // once.
        this.running = true;
        super.start();
        OtaLogger.warn("DataHandler", "TimerThread is start....name : " + getName());
        if (this.holder != null) {
            long threadId = getId();
        }
    }
}
