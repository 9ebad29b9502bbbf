/*
 * Interprets result codes the device returns during the upgrade handshake, with step selecting the
 * stage: 0 for entering upgrade mode, 1 for querying upgrade status, and any other value for
 * exiting upgrade mode. Success paths call back into UpgradeSession to continue, reconnect or
 * finish. Every rejected code goes through onError, so the failure is reported under the label of
 * the same stage. Step 1 also chains a device control command whose callback is a ChainedCallback
 * wrapping this instance.
 */
package com.jieli.jl_bt_ota.impl;

import app.ota.OperationCallback;
import command.DeviceControlCmd;
import helper.DataReporter;
import info.DeviceInfo;
import errors.OtaError;
import device.protocol.DeviceControlParam;
import app.task.OtaEventQueue;
import app.log.OtaLogger;

public final class UpgradeStepCallback implements OperationCallback {
    /**
     * step selects which stage's handling runs in both onSuccess and onError.
     */
    public final int step;
    public final UpgradeSession owner;

    public UpgradeStepCallback(UpgradeSession session, int i) {
        this.step = i;
        this.owner = session;
    }

    @Override
    public final void onSuccess(Object result) {
        int step = this.step;
        // The result is expected to be an Integer code; the comparisons with int literals unbox
        // it.
        Integer code = (Integer) result;
        switch (step) {
            case 0:
                UpgradeSession own = this.owner;
                StringBuilder sb = new StringBuilder();
                OtaLogger.info(own.TAG, sb.append("Step3.\u8bf7\u6c42\u8fdb\u5165\u5347\u7ea7\u6a21\u5f0f, \u7ed3\u679c\u7801: ").append(code).toString());
                // Only code 0 lets the session move on; for example, code 3 becomes error 16385
                // with the code in its message.
                if (code == 0) {
                    UpgradeSession.continueUpgrade(own);
                } else {
                    onError(DataReporter.createErrorWithMessage(16385, "Device is not allowed to enter the upgrade mode : " + code));
                }
                return;
            case 1:
                UpgradeSession own1 = this.owner;
                StringBuilder sb2 = new StringBuilder();
                OtaLogger.info(own1.TAG, sb2.append("Step05.\u8be2\u95ee\u5347\u7ea7\u72b6\u6001, \u7ed3\u679c\u7801: ").append(code).toString());
                if (code == 0) {
                    // Clears the exit flag, then replaces any pending message 4672 with one due
                    // 500 ms later, so only one such timer stays queued.
                    UpgradeSession.setExitFlag(own1, false);
                    UpgradeSession.getHandler(own1).removeMessages(4672);
                    UpgradeSession.getHandler(own1).sendEmptyMessageDelayed(4672, 500);
                    // Sends device control (0, 0) asynchronously; its outcome arrives in a
                    // ChainedCallback holding this callback and index 1.
                    UpgradeSession.getCommandHelper(own1).commandManager.sendCommandAsync(new DeviceControlCmd(new DeviceControlParam(0, 0)), new OtaEventQueue(new ChainedCallback(this, 1)));
                } else if (code == 128) {
                    own1.resetTotalTime();
                    UpgradeSession.prepareReConnect(own1);
                    DeviceInfo info = own1.getDeviceInfo();
                    StringBuilder sb3 = new StringBuilder();
                    OtaLogger.info(own1.TAG, sb3.append("upgradeStep05 :: check device info.\n").append(info).toString());
                    // When device info is present and reports doubleOta, code 128 is treated as a
                    // failure; otherwise the session reconnects to the currently connected device.
                    if (info != null && info.doubleOta) {
                        UpgradeSession.notifyUpgradeError(own1, "upgradeStep05", DataReporter.createErrorWithSubCode(16385, code, "Double ota, but get a bad code: " + code));
                    } else {
                        UpgradeSession.startUpgradeReConnect(own1, own1.getConnectedBtDevice());
                    }
                } else {
                    OtaError err;
                    // Codes 1 to 9 map to fixed error codes, for example 4 gives 16387; any other
                    // code, such as 42, gives 16400 with the code as sub-code.
                    switch (code.intValue()) {
                        case 1:
                            err = DataReporter.createError(16389);
                            break;
                        case 2:
                            err = DataReporter.createErrorWithMessage(16385, "Device return update failed.");
                            break;
                        case 3:
                            err = DataReporter.createError(16390);
                            break;
                        case 4:
                            err = DataReporter.createError(16387);
                            break;
                        case 5:
                            err = DataReporter.createError(16391);
                            break;
                        case 6:
                            err = DataReporter.createError(16393);
                            break;
                        case 7:
                            err = DataReporter.createError(16394);
                            break;
                        case 8:
                            err = DataReporter.createError(16395);
                            break;
                        case 9:
                            err = DataReporter.createError(16399);
                            break;
                        default:
                            err = DataReporter.createErrorWithSubCode(16400, code, "Device returned to an unknown code : " + code);
                    }
                    onError(err);
                }
                return;
            default:
                UpgradeSession own2 = this.owner;
                OtaLogger.debug(own2.TAG, "exitUpdateMode : onSuccess >>>" + code);
                // Exiting update mode succeeds only with code 0.
                if (code == 0) {
                    UpgradeSession.finishExitUpdateMode(own2);
                } else {
                    onError(DataReporter.createErrorWithSubCode(16385, code, "Device return a bad code : " + code));
                }
        }
    }

    @Override
    public final void onError(OtaError err) {
        switch (this.step) {
            case 0:
                UpgradeSession.notifyUpgradeError(this.owner, "upgradeStep03", err);
                return;
            case 1:
                UpgradeSession.notifyUpgradeError(this.owner, "upgradeStep05", err);
                return;
            default:
                UpgradeSession own = this.owner;
                // On an exit failure the exit flag is set before the error is reported, while step
                // 1 clears the same flag on success.
                UpgradeSession.setExitFlag(own, true);
                UpgradeSession.notifyUpgradeError(own, "exitUpdateMode", err);
        }
    }
}
