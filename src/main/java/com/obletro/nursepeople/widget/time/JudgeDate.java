/*
 * Tells whether a string is exactly one valid date in the given pattern: strict parsing rejects
 * values such as month 13, trailing text fails the index check, and null or empty input gives
 * false.
 */
package com.obletro.nursepeople.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 日期字符串校验
 */
public class JudgeDate {

    /**
     * 判断字符串是否完全符合给定格式的合法日期
     */
    public static boolean isDate(String date, String format) {
        if (date == null || date.length() == 0) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        return sdf.parse(date, pos) != null && pos.getIndex() == date.length();
    }
}
