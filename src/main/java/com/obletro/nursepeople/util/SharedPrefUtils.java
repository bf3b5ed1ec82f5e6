/*
 * Reads and writes strings and booleans in one private SharedPreferences file. Each setter commits
 * at once, so the value is on disk when the call returns.
 */
package com.obletro.nursepeople.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置（一个文件）。取不到的字符串返回 ""，布尔值返回 false。
 */
public class SharedPrefUtils {
    private static final String PREFS_NAME = "nursepeople_prefs";

    /**
     * Every helper goes through here, so all keys share the same file name and MODE_PRIVATE
     * access.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // commit() writes synchronously on the calling thread, and its success flag is not passed
        // back.
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * 覆盖已有的值
     */
    public static void updateString(Context context, String key, String value) {
        // Same behaviour as setString; putString overwrites any value already stored under the
        // key.
        setString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
}
