/*
 * Reports whether external storage is currently mounted and usable.
 */
package com.obletro.nursepeople.util;

import android.os.Environment;

public class CommonUtils {

    /**
     * 是否有可用的 SD 卡
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
