/*
 * Normalises timestamps to seconds.
 */
package com.melvovan.odbc.util;

public class DateUtil {
    /**
     * 获取秒级时间戳，毫秒级的时间戳会转换为秒
     * @param aTimeStamp
     */
    public static long getSecondStamp(long aTimeStamp){
        // Values above ten digits are taken as milliseconds, so 1234567890123 becomes 1234567890,
        // while 1234567890 passes through unchanged.
        if (aTimeStamp > 9999999999L) {
            aTimeStamp = aTimeStamp/1000L;
        }
        return aTimeStamp;
    }
}
