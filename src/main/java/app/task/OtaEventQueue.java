/*
 * Forwards its argument and a new Command(4) to the LogUploader constructor, adding nothing else.
 */
package app.task;

import com.jieli.jl_bt_ota.impl.u;

import command.Command;
import report.LogUploader;

public final class OtaEventQueue extends LogUploader {
    public OtaEventQueue(u callback) {
        super(callback, new Command(4));
    }
}
