/*
 * Callbacks that report the outcome of each slim-scale command as a LibResponse with the device.
 * Register, visit and update callbacks also carry the BrivoLioUser they concern, and one callback
 * delivers user info read back from the scale. Every method defaults to doing nothing, so an
 * implementer overrides only the results it handles.
 */
package com.dravanex.struct.brivolio.abstraction.listener;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioUser;
import com.dravanex.struct.brivolio.model.BrivoLioUserInfo;

/**
 * 减重秤指令结果回调 (main thread)
 */
public interface BrivoLioEventListener {
    default void onRegisterUserResult(LibResponse response, BrivoLioDevice device, BrivoLioUser user) {
    }

    default void onVisitUserResult(LibResponse response, BrivoLioDevice device, BrivoLioUser user) {
    }

    default void onUpdateUserInfoWithoutVisitResult(LibResponse response, BrivoLioDevice device, BrivoLioUser user) {
    }

    default void onDeleteUserResult(LibResponse response, BrivoLioDevice device) {
    }

    default void onIdentifyWeightResult(LibResponse response, BrivoLioDevice device) {
    }

    default void onSetUnitResult(LibResponse response, BrivoLioDevice device) {
    }

    default void onResetResult(LibResponse response, BrivoLioDevice device) {
    }

    default void onSetSlimWeightConfig(LibResponse response, BrivoLioDevice device) {
    }

    default void onSetPregnantUserDetailInfoResult(LibResponse response, BrivoLioDevice device) {
    }

    default void onSendRecentMeasureDataResult(LibResponse response, BrivoLioDevice device) {
    }

    /**
     * Overrides must use this exact name, which lacks the on prefix that the other callbacks
     * share.
     */
    default void setScaleFeatureConfigResult(LibResponse response, BrivoLioDevice device) {
    }

    /**
     * Unlike the other callbacks, this one carries no LibResponse; it hands over the user info
     * read from the scale.
     */
    default void onGetScaleUserInfo(BrivoLioUserInfo info, BrivoLioDevice device) {
    }
}
