/*
 * Callbacks for slim-scale measurement data at each stage: live weight, fat measuring, first-phase
 * end and measure end, plus stored records with an isNormalEnd flag. Every method defaults to
 * doing nothing, so implementers override only the stages they need.
 */
package com.dravanex.struct.brivolio.abstraction.listener;

import com.dravanex.struct.brivolio.model.BrivoLioData;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

import java.util.ArrayList;

/**
 * 减重秤测量数据回调 (main thread)
 */
public interface BrivoLioDataListener {
    default void onGetRealTimeData(BrivoLioData data, BrivoLioDevice device) {
    }

    default void onGetMeasuringFatData(BrivoLioData data, BrivoLioDevice device) {
    }

    default void onGetFirstPhaseEndData(BrivoLioData data, BrivoLioDevice device) {
    }

    default void onGetMeasureEndData(BrivoLioData data, BrivoLioDevice device) {
    }

    default void onGetStorageData(ArrayList dataList, boolean isNormalEnd, BrivoLioDevice device) {
    }
}
