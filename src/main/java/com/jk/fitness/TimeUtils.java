package com.jk.fitness;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class TimeUtils {
    public static String formatRelativeTime(long j) {
        Date date = new Date(j);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar calendar2 = Calendar.getInstance();
        Calendar startOfDay = startOfDay(calendar2);
        // startOfDay returns a clone, so each add below shifts only its own copy and calendar2
        // keeps the current time.
        Calendar startOfDay2 = startOfDay(calendar2);
        // Field 5 is DAY_OF_MONTH, and add carries over month and year ends.
        startOfDay2.add(5, -1);
        Calendar startOfDay3 = startOfDay(calendar2);
        startOfDay3.add(5, -2);
        Calendar startOfDay4 = startOfDay(calendar2);
        startOfDay4.add(5, 1);
        Calendar startOfDay5 = startOfDay(calendar2);
        startOfDay5.add(5, 2);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("M月d日 HH:mm");
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        if (isSameCalendarDay(calendar, startOfDay)) {
            StringBuilder sb = new StringBuilder();
            sb.append("今天 ");
            sb.append(simpleDateFormat.format(date));
            return sb.toString();
        } else if (isSameCalendarDay(calendar, startOfDay2)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("昨天 ");
            sb2.append(simpleDateFormat.format(date));
            return sb2.toString();
        } else if (isSameCalendarDay(calendar, startOfDay3)) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("前天 ");
            sb3.append(simpleDateFormat.format(date));
            return sb3.toString();
        } else if (isSameCalendarDay(calendar, startOfDay4)) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("明天 ");
            sb4.append(simpleDateFormat.format(date));
            return sb4.toString();
        } else if (isSameCalendarDay(calendar, startOfDay5)) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append("后天 ");
            sb5.append(simpleDateFormat.format(date));
            return sb5.toString();
        } else if (calendar.get(1) != calendar2.get(1)) {
            return simpleDateFormat3.format(date);
        } else {
            return simpleDateFormat2.format(date);
        }
    }

    public static Calendar startOfDay(Calendar calendar) {
        Calendar calendar2 = (Calendar) calendar.clone();
        calendar2.set(11, 0);
        calendar2.set(12, 0);
        calendar2.set(13, 0);
        calendar2.set(14, 0);
        return calendar2;
    }

    /**
     * Reads a grid stored in rows of 7, so the index is i2 * 7 + i (i2 = 2, i = 3 gives 17). A
     * null array or an index past the end gives the neutral shape_f5f4f5_r.
     */
    public static int getBarDrawable(float[] fArr, int i, int i2, boolean z, float f) {
        int i3 = (i2 * 7) + i;
        if (fArr != null && i3 < fArr.length) {
            float f2 = fArr[i3];
            if (z) {
                // When z is set, fixed thresholds replace f, and values under 100 stay neutral.
                return f2 < 100.0f ? R.drawable.shape_f5f4f5_r : f2 < 300.0f ? R.drawable.shape_blue2_r : f2 < 500.0f ? R.drawable.shape_blue3_r : f2 < 700.0f ? R.drawable.shape_blue4_r : f2 < 1000.0f ? R.drawable.shape_blue5_r : R.drawable.shape_blue6_r;
            } else if (f2 < 1.0f) {
                return R.drawable.shape_f5f4f5_r;
            } else {
                double d = f2;
                double d2 = f;
                // Compares against the target f in bands below 90%, below 110%, below 130% and
                // above. With f = 2000, 1900 is under 2200 and gets shape_86d799_r.
                return d < d2 * 0.9d ? R.drawable.shape_aee4ba_r : d < d2 * 1.1d ? R.drawable.shape_86d799_r : d < d2 * 1.3d ? R.drawable.shape_f7e86e_r : R.drawable.shape_f28a82_r;
            }
        }
        return R.drawable.shape_f5f4f5_r;
    }

    public static boolean isSameDay(long j, long j2) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar.setTime(new Date(j));
        calendar2.setTime(new Date(j2));
        // Fields 1 and 6 are YEAR and DAY_OF_YEAR, both in the default time zone.
        return calendar.get(1) == calendar2.get(1) && calendar.get(6) == calendar2.get(6);
    }

    public static boolean isSameCalendarDay(Calendar calendar, Calendar calendar2) {
        return calendar.get(1) == calendar2.get(1) && calendar.get(2) == calendar2.get(2) && calendar.get(5) == calendar2.get(5);
    }
}
