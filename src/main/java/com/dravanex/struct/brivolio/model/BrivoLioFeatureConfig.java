package com.dravanex.struct.brivolio.model;

import android.util.Pair;

import com.dravanex.struct.brivolio.constant.AlarmDay;
import com.dravanex.struct.brivolio.constant.PromptToneSource;
import com.dravanex.struct.brivolio.constant.PromptToneSwitch;
import com.dravanex.struct.brivolio.constant.PromptToneVolume;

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
     * A config to send, one byte a setting: the alarm days (one bit a day, Monday first; 0xff for
     * NO_CHANGE), hour, minute, the four prompt tones (switch in the high nibble, source in the low
     * one, each by its order, 0 for NO_CHANGE), the volume, the tone switch and the last byte as
     * given.
     */
    public static BrivoLioFeatureConfig build(ArrayList<AlarmDay> days, int hour, int minute,
            Pair<PromptToneSwitch, PromptToneSource> alarmTone, Pair<PromptToneSwitch, PromptToneSource> measureStartTone,
            Pair<PromptToneSwitch, PromptToneSource> measureFinishTone, Pair<PromptToneSwitch, PromptToneSource> completeGoalTone,
            PromptToneVolume volume, PromptToneSwitch toneSwitch, int last) {
        int dayBits = 0;
        for (AlarmDay day : days) {
            dayBits = day == AlarmDay.NO_CHANGE ? 0xff : dayBits | 1 << (day.ordinal() - 1);
        }
        return new BrivoLioFeatureConfig(dayBits, hour, minute, toneByte(alarmTone), toneByte(measureStartTone),
                toneByte(measureFinishTone), toneByte(completeGoalTone), volume.ordinal(), toneSwitch.ordinal(), last);
    }

    private static int toneByte(Pair<PromptToneSwitch, PromptToneSource> tone) {
        return tone.first.ordinal() << 4 | tone.second.ordinal();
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
