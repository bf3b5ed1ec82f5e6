/*
 * Sets a view's height in proportion to the screen, treating 1280 as the design height, and always
 * makes the width MATCH_PARENT. Each method differs only in the LayoutParams class it builds, and
 * that class must match the view's parent layout. BaseActivity.screenHeight is read at call time,
 * so it must already hold the screen height, or the height comes out as 0.
 */
package com.obletro.nursepeople.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.obletro.nursepeople.base.BaseActivity;

public class AdaptationUtil {

    /**
     * The design height the caller's heigth values are written against.
     */
    private static int baseHeigth = 1280;


    public static void LinearLayoutAdaptation(View view, int heigth) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BaseActivity.screenHeight * heigth / baseHeigth);
        view.setLayoutParams(layoutParams);
    }

    public static void RelativeLayoutAdaptation(View view, int heigth) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                BaseActivity.screenHeight * heigth / baseHeigth);
        view.setLayoutParams(layoutParams);
    }

    public static void FrameLayoutAdaptation(View view, int heigth) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                BaseActivity.screenHeight * heigth / baseHeigth);
        view.setLayoutParams(layoutParams);
    }

    public static void TableLayoutAdaptation(View view, int heigth) {
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                BaseActivity.screenHeight * heigth / baseHeigth);
        view.setLayoutParams(layoutParams);
    }

    public static void GridViewAdaptation(View view, int heigth) {
        // AbsListView.LayoutParams is the type for children of a GridView or ListView.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                BaseActivity.screenHeight * heigth / baseHeigth);
        view.setLayoutParams(layoutParams);
    }
}
