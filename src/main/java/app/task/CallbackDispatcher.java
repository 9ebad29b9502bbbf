/*
 * Holds listeners and hands each event to them through a DispatchTask, run at once on the main
 * thread or posted to it from any other thread.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import app.weight.DispatchTask;

import java.util.ArrayList;

public abstract class CallbackDispatcher {
    public final ArrayList listeners = new ArrayList();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void dispatch(CallbackEvent event) {
        DispatchTask task = new DispatchTask(4, this.listeners, event);
        // Comparing thread ids skips the post when already on the main looper, so delivery from
        // the main thread is synchronous.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            task.run();
        } else {
            this.mainHandler.post(task);
        }
    }
}
