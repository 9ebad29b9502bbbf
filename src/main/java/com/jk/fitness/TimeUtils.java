package com.jk.fitness;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class TimeUtils {
    public static String formatRelativeTime(long millis) {
        Date date = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar now = Calendar.getInstance();
        Calendar today = startOfDay(now);
        // startOfDay returns a clone, so each add below shifts only its own copy and now keeps the
        // current time.
        Calendar yesterday = startOfDay(now);
        // add carries over month and year ends.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar dayBeforeYesterday = startOfDay(now);
        dayBeforeYesterday.add(Calendar.DAY_OF_MONTH, -2);
        Calendar tomorrow = startOfDay(now);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar dayAfterTomorrow = startOfDay(now);
        dayAfterTomorrow.add(Calendar.DAY_OF_MONTH, 2);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d日 HH:mm");
        SimpleDateFormat otherYearFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        if (isSameCalendarDay(calendar, today)) {
            return "今天 " + timeFormat.format(date);
        } else if (isSameCalendarDay(calendar, yesterday)) {
            return "昨天 " + timeFormat.format(date);
        } else if (isSameCalendarDay(calendar, dayBeforeYesterday)) {
            return "前天 " + timeFormat.format(date);
        } else if (isSameCalendarDay(calendar, tomorrow)) {
            return "明天 " + timeFormat.format(date);
        } else if (isSameCalendarDay(calendar, dayAfterTomorrow)) {
            return "后天 " + timeFormat.format(date);
        } else if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return otherYearFormat.format(date);
        } else {
            return monthDayFormat.format(date);
        }
    }

    public static Calendar startOfDay(Calendar calendar) {
        return DayUtils.startOfDay(calendar);
    }

    /**
     * Reads a grid stored in rows of 7, so the index is week * 7 + weekPosition (week = 2,
     * weekPosition = 3 gives 17). A null array or an index past the end gives the neutral
     * shape_f5f4f5_r.
     */
    public static int getBarDrawable(float[] intakeArr, int weekPosition, int week, boolean isMaskMode, float calorie) {
        int position = (week * 7) + weekPosition;
        if (intakeArr != null && position < intakeArr.length) {
            float intake = intakeArr[position];
            if (isMaskMode) {
                // In mask mode, fixed thresholds replace calorie, and values under 100 stay neutral.
                return intake < 100.0f ? R.drawable.shape_f5f4f5_r : intake < 300.0f ? R.drawable.shape_blue2_r : intake < 500.0f ? R.drawable.shape_blue3_r : intake < 700.0f ? R.drawable.shape_blue4_r : intake < 1000.0f ? R.drawable.shape_blue5_r : R.drawable.shape_blue6_r;
            } else if (intake < 1.0f) {
                return R.drawable.shape_f5f4f5_r;
            } else {
                // Compares against the target calorie in bands below 90%, below 110%, below 130%
                // and above. With calorie = 2000, 1900 is under 2200 and gets shape_86d799_r.
                return intake < calorie * 0.9d ? R.drawable.shape_aee4ba_r : intake < calorie * 1.1d ? R.drawable.shape_86d799_r : intake < calorie * 1.3d ? R.drawable.shape_f7e86e_r : R.drawable.shape_f28a82_r;
            }
        }
        return R.drawable.shape_f5f4f5_r;
    }

    public static boolean isSameDay(long milli1, long milli2) {
        return DayUtils.isSameDayMillis(milli1, milli2);
    }

    public static boolean isSameCalendarDay(Calendar cal1, Calendar cal2) {
        return DayUtils.isSameDay(cal1, cal2);
    }
}
