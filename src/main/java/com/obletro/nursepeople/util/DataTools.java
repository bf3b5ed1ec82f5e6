/*
 * Static helpers for number rounding, safe parsing with defaults, digit checks and URL encoding.
 */
package com.obletro.nursepeople.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据解析的一些常用工具
 */
public abstract class DataTools {

    /**
     * 获取整除结果（有余数时向上取整）
     */
    public static int bigQuotient(int dividend, int divisor) {
        // A divisor of 0 throws ArithmeticException. With non-negative operands, 7 and 3 give 2
        // remainder 1, which becomes 3.
        int quotient = dividend / divisor;
        // The remainder decides whether a partial group adds one. For example, 6 and 3 give
        // remainder 0 and stay at 2.
        int mod = dividend % divisor;
        if (mod != 0) {
            quotient++;
        }
        return quotient;
    }


    public static double round(double number, int reservedLength, int roundingMode) {
        // new BigDecimal(double) keeps the double's exact binary value, so 2.675 rounded HALF_UP
        // to 2 places gives 2.67, because the stored value is just below 2.675.
        BigDecimal b = new BigDecimal(number);
        return b.setScale(reservedLength, roundingMode).doubleValue();
    }


    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to be digits, so "123" passes while "12a" and "-1"
        // fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 安全的字符串转整数<br>
     * <br>
     * 情况1：原字符串为null<br>
     * 返回defaultValue<br>
     * <br>
     * 情况2：原字符串为整数<br>
     * 返回该整数的int数值<br>
     * <br>
     * 情况3：其他<br>
     * 返回defaultValue
     */
    public static int parseInt(String string, int radix, int defaultValue) {
        int data;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so
            // one catch covers both cases. For example, "ff" with radix 16 gives 255.
            data = Integer.parseInt(string, radix);
        } catch (NumberFormatException e) {
            data = defaultValue;
        }
        return data;
    }

    /**
     * 安全的字符串转浮点数<br>
     * <br>
     * 情况1：原字符串为null<br>
     * 返回defaultValue<br>
     * <br>
     * 情况2：原字符串为浮点数<br>
     * 返回该浮点数的float数值<br>
     * <br>
     * 情况3：其他<br>
     * 返回defaultValue
     */
    public static float parseFloat(String string, float defaultValue) {
        float data;
        try {
            data = Float.parseFloat(string);
        } catch (NumberFormatException | NullPointerException e) {
            data = defaultValue;
        }
        return data;
    }

    /**
     * 安全的字符串转浮点数<br>
     * <br>
     * 情况1：原字符串为null<br>
     * 返回defaultValue<br>
     * <br>
     * 情况2：原字符串为double<br>
     * 返回该浮点数的double数值<br>
     * <br>
     * 情况3：其他<br>
     * 返回defaultValue
     */
    public static double parseDouble(String string, double defaultValue) {
        double data;
        try {
            data = Double.parseDouble(string);
        } catch (NumberFormatException | NullPointerException e) {
            data = defaultValue;
        }
        return data;
    }


    /**
     * 按 count * 10 的倍数四舍五入，count 为 0 时直接截断为整数
     */
    public static float keepDecimal(float value, int count) {
        float multiplier = count * 10f;
        if (multiplier == 0) {
            // The cast truncates toward zero, so 1.9 gives 1 and -1.9 gives -1.
            return (int) value;
        }
        // With count 2 the multiplier is 20, so 1.23 becomes round(24.6) = 25 and then 25/20 =
        // 1.25.
        return (Math.round(value * multiplier)) / multiplier;
    }

    /**
     * 四舍五入保留n位小数
     *
     * @param count 需要保留的小数位数
     */
    public static double keepDecimal(double value, int count) {
        // ROUND_HALF_UP on the exact binary value, so 1.005 with count 2 gives 1.0 because 1.005
        // is stored just below.
        return new BigDecimal(value).setScale(count, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 把字符串中的数字，小数点保留出来，其他去除。
     */
    public static String getNumFromString(String data) {
        String regEx = "[^0-9.]";
        Pattern pattern = Pattern.compile(regEx);
        // "a1.5b" becomes "1.5". Every dot is kept, so "1.2.3" stays "1.2.3".
        return pattern.matcher(data).replaceAll("").trim();
    }
    /**
     *url地址中带有中文需要转化为UTF-8编码格式
     */
    public static String strToUTF_8(String str){
        String utfStr = null;
        try {
            // URLEncoder turns spaces into '+' and other non-safe characters into %XX bytes.
            // utfStr stays null only if the encoding call throws.
            utfStr = URLEncoder.encode(str,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return utfStr;
    }
}
