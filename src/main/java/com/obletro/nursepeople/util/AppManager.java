/*
 * Keeps one process-wide stack of activities so that single screens, all screens of one class, or
 * every screen can be finished from anywhere. Activities are pushed with addActivity, and every
 * finish path removes them from the stack before or while calling finish().
 */
package com.obletro.nursepeople.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理（单例）
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移出栈并结束
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        // The isFinishing check keeps finish() from being called again on an activity that is
        // already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束该类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        // This loops over a copy because finishActivity removes entries from activityStack during
        // the loop.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        // The stack is emptied before any finish() call, so the loop works only on the snapshot.
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
