/*
 * Horizontally scrolling title bar for a ViewPager. setFragments fills an inner LinearLayout with
 * one TextView per page, and each click calls setCurrentItem on the pager given to setViewPager.
 * titleSelected colours the chosen title and scrolls it to the middle. The class registers no page
 * listener, so the highlight only moves when titleSelected, setFragments or setViewPager is
 * called. Either setter may come first, as each applies the selection again.
 */
package com.obletro.nursepeople.widget.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletro.nursepeople.R;

import java.util.List;

/**
 * 可横向滚动的标题栏，每页一个标题，点击标题切换ViewPager的页
 */
public class PluginScrollView extends HorizontalScrollView {

    private LinearLayout mTabs;
    private ViewPager mViewPager;

    public PluginScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true); // 标题少时平分宽度
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 按页生成标题，第i个标题对应第i页 */
    public void setFragments(List<? extends Fragment> fragments, List<String> titles) {
        mTabs.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // titles is read by the same index, so it needs at least as many entries as fragments.
        for (int i = 0; i < fragments.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setViewPager is called do nothing.
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        titleSelected(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        titleSelected(viewPager.getCurrentItem());
    }

    /** 选中标题变色，并滚到可见处 */
    public void titleSelected(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.btn_green_noraml : R.color.gray_normal));
        }
        // getChildAt gives null for a position outside the titles, and then the scroll is skipped.
        // The scroll target centres the title: left 400, title width 80 and bar width 360 give 400
        // − (360 − 80) / 2 = 260.
        View selected = mTabs.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
