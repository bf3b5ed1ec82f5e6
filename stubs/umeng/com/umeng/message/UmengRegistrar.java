// A plain local stand-in for the Umeng push SDK, written for this project: only the members the app calls.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    /** 本机的 device_token, 注册(PushAgent.enable)之前为 "". */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.KEY_TOKEN, "");
    }
}
