/*
 * Formats today's date and compares two date strings under a caller-given pattern.
 */
package com.obletro.nursepeople.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 按 pattern 比较两个日期：date1 晚于 date2 返回 1，早于返回 -1，
     * 相同或有日期为空、无法解析时返回 0
     */
    public static int compareDate(String date1, String date2, String pattern) {
        if (date1 == null || date2 == null) {
            return 0;
        }
        // A new formatter is built on every call, so calls from different threads never share one
        // SimpleDateFormat.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // signum folds any compareTo result into -1, 0 or 1; with the pattern "HH:mm",
            // comparing "09:30" with "10:00" gives -1.
            return Integer.signum(format.parse(date1).compareTo(format.parse(date2)));
        } catch (ParseException e) {
            return 0;
        }
    }
}
