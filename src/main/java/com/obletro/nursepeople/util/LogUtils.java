/*
 * Sends error and info messages to the Android log, but only in debug builds.
 */
package com.obletro.nursepeople.util;

import android.util.Log;

import com.obletro.nursepeople.BuildConfig;

/**
 * 日志输出，只在调试版本中打印
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
