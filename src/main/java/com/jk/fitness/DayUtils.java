/*
 * Date helpers that compare calendar days, and a helper that chooses a bar background drawable
 * from one day's intake value.
 */
package com.jk.fitness;

import java.util.Calendar;
import java.util.Date;

public abstract class DayUtils {

    /**
     * Calendar日期->设置为当天的开始
     */
    public static Calendar startOfDay(Calendar calendar) {
        // Works on a clone, so the caller's Calendar is not changed.
        Calendar clone = (Calendar) calendar.clone();
        clone.set(Calendar.HOUR_OF_DAY, 0);
        clone.set(Calendar.MINUTE, 0);
        clone.set(Calendar.SECOND, 0);
        clone.set(Calendar.MILLISECOND, 0);
        return clone;
    }

    /**
     * 根据数据、周内位置、第几周、模式和目标热量，获取相应背景样式
     */
    public static int getBarDrawable(float[] intakeArr, int weekPosition, int week, boolean isMaskMode, float calorie) {
        if (intakeArr == null) {
            return R.drawable.shape_f5f4f5_r;
        }

        // Days are laid out seven per week, so week 2 with weekPosition 3 reads index 17. The
        // index must not be negative, because only the upper bound is checked.
        int position = week * 7 + weekPosition;
        if (position >= intakeArr.length) {
            return R.drawable.shape_f5f4f5_r;
        }

        float intake = intakeArr[position];
        if (isMaskMode) {
            // Mask mode uses fixed bands. For example, 450 falls in the 300 to 500 band and gets
            // shape_blue3_r.
            if (intake < 100) {
                return R.drawable.shape_f5f4f5_r;
            } else if (intake < 300) {
                return R.drawable.shape_blue2_r;
            } else if (intake < 500) {
                return R.drawable.shape_blue3_r;
            } else if (intake < 700) {
                return R.drawable.shape_blue4_r;
            } else if (intake < 1000) {
                return R.drawable.shape_blue5_r;
            } else {
                return R.drawable.shape_blue6_r;
            }
        } else {
            // A goal of 10 or less falls back to 1500. The bands are below 90%, below 110% and
            // below 130% of the goal. With a goal of 2000: 1700 gives aee4ba, 2100 gives 86d799,
            // 2500 gives f7e86e and 2700 gives f28a82.
            float intakeGoal = calorie > 10 ? calorie : 1500;
            if (intake < 1) {
                return R.drawable.shape_f5f4f5_r;
            } else if (intake < intakeGoal * 0.9) {
                return R.drawable.shape_aee4ba_r;
            } else if (intake < intakeGoal * 1.1) {
                return R.drawable.shape_86d799_r;
            } else if (intake < intakeGoal * 1.3) {
                return R.drawable.shape_f7e86e_r;
            } else {
                return R.drawable.shape_f28a82_r;
            }
        }
    }

    /**
     * 是否同一天
     */
    public static boolean isSameDayMillis(long milli1, long milli2) {
        // Both instants are read in the device's default time zone, so "same day" depends on that
        // zone.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(new Date(milli1));
        cal2.setTime(new Date(milli2));

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
    }

}
