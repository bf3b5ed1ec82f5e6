/*
 * Checks phone numbers and ID numbers against fixed regular expressions.
 */
package com.obletro.nursepeople.util;

import java.util.regex.Pattern;

public class ValidateUtil {
    // 大陆手机号：11 位，以 13~19 开头
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    // 身份证号：15 位数字，或 17 位数字加校验位（数字或 X）
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    public static boolean validateMobilePhone(String phone) {
        // matches() requires the whole string to fit the pattern, and null is rejected before the
        // matcher is built.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean validateIdCard(String idCard) {
        // The final check character is accepted as a digit or as X in either case.
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }
}
