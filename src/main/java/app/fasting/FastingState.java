/*
 * Classifies a fasting plan into one of seven display states from its start time, hour count and
 * mode, and turns each state's localization keys into text. stateAt sizes a stage as the given
 * hours in ABROSIA_MODE, and as 24 minus those hours otherwise. It then compares the current clock
 * with the stage's 80% mark and with its end. formatTime computes a stage end the same way and
 * formats it relative to now.
 */
package app.fasting;

import com.jk.fitness.TimeUtils;
import app.i18n.LocalizedText;
import plugin.FitnessConstants;

public enum FastingState {
    STATE_EMPTY("state_empty_title", "state_empty_process", "fasting_start_time", "eating_available_time"),
    STATE_ABROSIA_ING("state_abrosia_ing_title", "state_abrosia_ing_process", "fasting_start_time", "eating_available_time"),
    STATE_ABROSIA_ING_SUFFIX_20("state_abrosia_ing_suffix_20_title", "state_abrosia_ing_process", "fasting_start_time", "eating_available_time"),
    STATE_ABROSIA_FINISHED_AND_OVER("state_abrosia_finished_title", "state_abrosia_finished_process", "fasting_start_time", "eating_available_time"),
    STATE_EAT("state_eat_title", "state_eat_process", "eating_start_time", "next_fasting_time"),
    STATE_EAT_SUFFIX_20("state_eat_title", "state_eat_process", "eating_start_time", "next_fasting_time"),
    STATE_EAT_FINISHED_AND_OVE("state_eat_finished_title", "state_eat_finished_process", "eating_start_time", "should_start_fasting_time")
    ;

    public String titleKey;
    public String processKey;
    public String startTimeKey;
    public String endTimeKey;

    public String titleFallback = "";
    public String processFallback = "";
    public String startKeyFallback = "";
    public String endKeyFallback = "";

    /**
     * Builds a new array on each call, in declaration order, so a caller may change it without
     * affecting other callers.
     */
    public static FastingState[] allStates() {
        return new FastingState[]{STATE_EMPTY, STATE_ABROSIA_ING, STATE_ABROSIA_ING_SUFFIX_20, STATE_ABROSIA_FINISHED_AND_OVER, STATE_EAT, STATE_EAT_SUFFIX_20, STATE_EAT_FINISHED_AND_OVE};
    }

    FastingState(String title, String desc, String startK, String endK) {
        titleKey = title;
        processKey = desc;
        startTimeKey = startK;
        endTimeKey = endK;
    }

    /**
     * Example: fastingTime 16 in ABROSIA_MODE gives a 16 h stage with its 80% mark 12.8 h after
     * startTime, so 13 h after startTime the result is STATE_ABROSIA_ING_SUFFIX_20. In any other
     * mode the same input gives an 8 h stage.
     */
    public static FastingState stateAt(long startTime, int fastingTime, int mode) {
        if (startTime <= 0 || fastingTime <= 0) return STATE_EMPTY;
        // The 60L literal makes the millisecond product long rather than int.
        long stageSlot = (FitnessConstants.ABROSIA_MODE == mode ? fastingTime : 24 - fastingTime) * 60L * 60 * 1000;
        long endTime = startTime + stageSlot;
        // the last 20% of the stage is reported separately
        long micro_endtime = (long) (startTime + stageSlot * 0.8);
        long time = System.currentTimeMillis();

        var is_end = time >= endTime;
        var is_80 = time >= micro_endtime && time < endTime;

        if (mode == FitnessConstants.ABROSIA_MODE) {
            if (is_end) return STATE_ABROSIA_FINISHED_AND_OVER;
            if (is_80) return STATE_ABROSIA_ING_SUFFIX_20;
            return STATE_ABROSIA_ING;
        }
        if (is_end) return STATE_EAT_FINISHED_AND_OVE;
        if (is_80) return STATE_EAT_SUFFIX_20;
        return STATE_EAT;
    }

    /**
     * When nextIsEat is true this adds fastingTime hours to startTime, and otherwise 24 minus
     * them; for example, 16 with true gives startTime plus 57,600,000 ms.
     */
    public static String formatTime(boolean nextIsEat, int fastingTime, long startTime) {
        int time = nextIsEat ? fastingTime : 24 - fastingTime;
        long sum = startTime + time * 60 * 60 * 1000;
        return TimeUtils.formatRelativeTime(sum);
    }

    public String getProcessText() {
        return LocalizedText.INSTANCE.getString(processKey, "");
    }

    public String getEndTimeText() {
        return LocalizedText.INSTANCE.getString(endTimeKey, "");
    }
}
