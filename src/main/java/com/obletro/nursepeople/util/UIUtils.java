/*
 * Logs the current user out by wiping stored preferences except the phone number, deleting local
 * UserInfo rows, and returning to the login screen.
 */
package com.obletro.nursepeople.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.ui.activity.LoginActivity;

public class UIUtils {

    /**
     * 退出当前用户：清除保存的登录信息（保留手机号以便登录页预填）和本地用户，
     * 关闭所有界面并回到登录页
     */
    public static void ExitNowUser(Activity activity) {
        SharedPreferences prefs = SharedPrefUtils.getPrefs(activity);
        // The phone number is read before the clear so it can be written back in the same edit.
        String phone = prefs.getString("PHONE", "");
        // clear() 在提交时先于 putString 执行
        prefs.edit().clear().putString("PHONE", phone).commit();
        NursepeopleApplication.getInstance().getFinalDb().deleteAll(UserInfo.class);
        // startActivity only queues the launch, so the login screen is not yet among the
        // activities that finishAllActivity closes on the next line.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        AppManager.getInstance().finishAllActivity();
    }
}
