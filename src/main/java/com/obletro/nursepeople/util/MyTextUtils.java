/*
 * Returns a single space in place of null or empty text.
 */
package com.obletro.nursepeople.util;

import android.text.TextUtils;

public class MyTextUtils {

    public static String spaceIfEmpty(String text){
        return TextUtils.isEmpty(text) ? " " : text;
    }
}
