/*
 * Counts calendar days between two instants in the device's default time zone by comparing their
 * local midnights.
 */
package com.pelnemex.common.date;

import java.util.Calendar;

public class DateShowUtil {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 两个时间相隔的自然日数（time2 在后为正），如昨天 23:00 与今天 01:00 相隔 1 天
     */
    public static int differentDays(long time1, long time2) {
        // Rounding absorbs daylight-saving days. A 23-hour gap gives 0.96, which rounds to 1.
        return (int) Math.round((startOfDay(time2) - startOfDay(time1)) / (double) DAY_MILLIS);
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
