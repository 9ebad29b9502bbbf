package com.dravanex.struct.brivolio.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 秤的功能设置项: the eight setting bytes of the device-info packet (bytes 11 to 18), which are
 * also the body of the 0x19 set command.
 */
public class BrivoLioFeatureConfig {
    public final int[] configBytes;

    public BrivoLioFeatureConfig(int... configBytes) {
        this.configBytes = configBytes;
    }

    public static BrivoLioFeatureConfig createByBytes(int... configBytes) {
        return new BrivoLioFeatureConfig(configBytes.clone());
    }

    /**
     * The bytes to send to this device; empty when there are none.
     */
    public ArrayList<Integer> generateCmdByteList(BrivoLioDevice device) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int value : configBytes) {
            list.add(value);
        }
        return list;
    }

    @Override
    public String toString() {
        return "{\"BrivoLioFeatureConfig\": {\"configBytes\": \"" + Arrays.toString(configBytes) + "\"}}";
    }
}
