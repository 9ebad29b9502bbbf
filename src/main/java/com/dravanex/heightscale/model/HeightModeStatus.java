package com.dravanex.heightscale.model;

import com.dravanex.heightscale.constant.StorageMeaMode;
import com.dravanex.heightscale.constant.UserMode;
import com.dravanex.heightscale.constant.WorkMode;

/**
 * The modes a height scale reported with a measurement: user and work mode for a live one,
 * the measuring mode for a stored one (the others are null).
 */
public class HeightModeStatus {
    private final UserMode userMode;
    private final WorkMode workMode;
    private final StorageMeaMode storageMeaMode;

    public HeightModeStatus(UserMode userMode, WorkMode workMode, StorageMeaMode storageMeaMode) {
        this.userMode = userMode;
        this.workMode = workMode;
        this.storageMeaMode = storageMeaMode;
    }
}
