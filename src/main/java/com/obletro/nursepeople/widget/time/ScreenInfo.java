/*
 * Reads the default display's height in pixels once, when built from an activity; getHeight
 * returns that stored value, so a later rotation is not seen.
 */
package com.obletro.nursepeople.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class ScreenInfo {
    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }

    /** 屏幕高度（像素） */
    public int getHeight() {
        return height;
    }
}
