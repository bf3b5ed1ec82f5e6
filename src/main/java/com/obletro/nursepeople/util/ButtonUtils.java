/*
 * Treats a click within 500 ms of the last accepted one as too fast, and only accepted clicks
 * restart that window.
 */
package com.obletro.nursepeople.util;

public class ButtonUtils {
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
