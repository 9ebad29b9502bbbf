/*
 * Dispatches by kind to one of three UpgradeSession tasks, so a single Runnable class can be
 * posted for each of them. Any kind other than 0, 1 or 2 reports error 20484 under
 * "startReadFileThread".
 */
package com.jieli.jl_bt_ota.impl;

import helper.DataReporter;
import errors.OtaError;

public final class UpgradeStepRunnable implements Runnable {
    public final int kind;
    public final UpgradeSession owner;

    public UpgradeStepRunnable(UpgradeSession session, int i) {
        this.kind = i;
        this.owner = session;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                UpgradeSession.runScheduledTask(owner);
                return;
            case 1:
                UpgradeSession.runQueuedTask(owner);
                return;
            case 2:
                UpgradeSession.runDeferredTask(owner);
                return;
            default:
                OtaError res = DataReporter.createError(20484);
                owner.reportError("startReadFileThread", res);
        }
    }
}
