/*
 * Public command set for a slim scale: connecting, managing users on the scale by index, and
 * setting the unit, feature config, slim-weight config and pregnancy details. It also covers
 * sending recent measurements and resetting the scale. Every method names its target
 * BrivoLioDevice and reports through a LibResponse.
 */
package com.dravanex.struct.brivolio.abstraction.manage;

import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.brivolio.constant.CurveWeight;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioFeatureConfig;
import com.dravanex.struct.brivolio.model.BrivoLioUser;
import com.dravanex.struct.brivolio.model.SlimWeightConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 减重秤对外操作; each returns whether the command was queued, the device answers later.
 */
public interface SlimOutsideManage {
    LibResponse connect(BrivoLioDevice device, Operation operation);

    LibResponse registerOrVisitUser(BrivoLioUser brivoLioUser, BrivoLioDevice device);

    /**
     * userIndex is a scale user slot; BrivoLioUser treats slots 1 to 8 as valid through
     * indexIn1To8.
     */
    LibResponse identifyWeight(double weight, int userIndex, BrivoLioDevice device);

    LibResponse updateUserInfoWithoutVisit(BrivoLioUser brivoLioUser, BrivoLioDevice device);

    LibResponse readScaleUserInfo(int userIndex, BrivoLioDevice device);

    LibResponse setPregnantUserDetailInfo(int userIndex, double weight, long pregnantDate, BrivoLioDevice device);

    LibResponse setScaleUnit(WeightUnit weightUnit, BrivoLioDevice device);

    LibResponse reset(BrivoLioDevice device);

    /**
     * Each list entry is an Integer naming a user to delete from this device.
     */
    LibResponse deleteUsers(List<Integer> users, BrivoLioDevice device);

    /**
     * curveWeight selects whether the day's first or last weight is used, sent as code 0x00 or
     * 0x01.
     */
    LibResponse sendRecentMeasureData(ArrayList<Double> measureData, CurveWeight curveWeight, boolean isMeasureSuccess, int userIndex, BrivoLioDevice device);

    LibResponse setScaleFeatureConfig(BrivoLioFeatureConfig brivoLioFeatureConfig, BrivoLioDevice device);

    LibResponse setSlimWeightConfig(SlimWeightConfig slimWeightConfig, int userIndex, BrivoLioDevice device);
}
