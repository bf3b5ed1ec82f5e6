/*
 * Works out a person's age in whole years from the birth date embedded in an ID number.
 */
package com.obletro.nursepeople.util;

import java.util.Calendar;

/**
 * 身份证号工具
 */
public class IDCard {

    /**
     * 由身份证号中的出生日期算周岁（18 位为 yyyyMMdd，15 位为 yyMMdd 即 19yy 年）；
     * 号码为空或位数不对时返回 0
     */
    public static int getAge(String idCard) {
        String birth;
        if (idCard != null && idCard.length() == 18) {
            birth = idCard.substring(6, 14);
        } else if (idCard != null && idCard.length() == 15) {
            // The 15-digit form holds only a two-digit year at characters 6 to 11, so "19" is
            // prefixed to give the same yyyyMMdd layout as the 18-digit form.
            birth = "19" + idCard.substring(6, 12);
        } else {
            return 0;
        }
        int year = Integer.parseInt(birth.substring(0, 4));
        // The month and day are packed as month*100+day, so month 8 day 12 becomes 812.
        int monthDay = Integer.parseInt(birth.substring(4));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // 今年生日还没到
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }
}
