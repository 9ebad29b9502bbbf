/*
 * Handles the result of reading one firmware block for an upgrade session. A non-empty byte array
 * is attached to the pending block command as its response, sent back through the session, and
 * then the upgrade continues. An empty read or a read error ends the step with an error reported
 * under "upgradeStep04".
 */
package com.jieli.jl_bt_ota.impl;

import app.ota.OperationCallback;
import command.FirmwareBlockCmd;
import helper.DataReporter;
import errors.OtaError;
import device.protocol.FirmwareUpdateBlockResponseParam;
import app.log.OtaLogger;

public final class ReadDataCallback implements OperationCallback {
    public final UpgradeSession owner;
    /**
     * offset and length identify the requested block and are used here only in the log line and
     * the error message.
     */
    public final int offset;
    public final int length;
    public final FirmwareBlockCmd command;

    public ReadDataCallback(UpgradeSession owner, int offset, int length, FirmwareBlockCmd command) {
        this.owner = owner;
        this.offset = offset;
        this.length = length;
        this.command = command;
    }

    @Override
    public final void onError(OtaError err) {
        UpgradeSession.notifyUpgradeError(this.owner, "upgradeStep04", err);
    }

    @Override
    public final void onSuccess(Object data) {
        // The result is expected to be a byte array; the cast fails on any other type.
        byte[] file_data = (byte[]) data;
        UpgradeSession own = this.owner;
        StringBuilder sb = new StringBuilder();
        OtaLogger.info(own.TAG, sb.append("read data, offset = ").append(this.offset).append(", length = ").append(this.length).append(", data len = ").append(file_data.length).toString());
        // A zero-length read counts as failure, so the session neither answers the device nor
        // advances.
        if (file_data.length > 0) {
            FirmwareUpdateBlockResponseParam response = new FirmwareUpdateBlockResponseParam(0, false);
            response.blockData = file_data;
            // Status 0 is set along with the response before sending, so the device receives the
            // block and the success status in the same reply.
            this.command.response = response;
            this.command.status = 0;
            this.owner.sendCommandResponse(this.command);
            // Continuing only after sendCommandResponse keeps the block reply ahead of the next
            // upgrade step.
            UpgradeSession.continueUpgrade(this.owner);
            return;
        }
        UpgradeSession.notifyUpgradeError(this.owner, "upgradeStep04", DataReporter.createErrorWithMessage(16388, "offset = " + this.offset + ", length = " + this.length));
    }
}
