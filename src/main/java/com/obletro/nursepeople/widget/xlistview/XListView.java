/*
 * ListView with a pull-down refresh header and a load-more footer. The header is a row whose
 * container height follows the finger in onTouchEvent. Released past mHeaderHeight, it starts a
 * refresh, calls the listener's onRefresh and stays open until stopRefresh; otherwise it animates
 * shut. Load-more starts from a footer tap, or from an upward drag released with the last row
 * visible. It calls onLoadMore and holds until stopLoadMore. mPullRefreshing and mPullLoading keep
 * each action from starting twice.
 */
package com.obletro.nursepeople.widget.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的ListView。头部占第0行，所以条目的position从1开始
 */
public class XListView extends ListView {

    /**
     * Finger movement is divided by this: a 90px drag grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private IXListViewListener mListener;

    // 头部：mHeaderContainer 高度随手指变化，内容固定高度贴底显示
    private LinearLayout mHeaderContainer;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderHeight; // 超过此高度松手即刷新
    /**
     * Holds one of the STATE_ values; setHeaderState compares against it to skip repeat updates.
     */
    private int mHeaderState = STATE_NORMAL;

    // 尾部
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    /**
     * -1 marks that no earlier touch point is known; it is set back after each gesture ends.
     */
    private float mLastY = -1;
    private float mDragY; // 本次手势的总拖动距离，负数为上拉

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);

        // 头部
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        headerContent.addView(mHeaderProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding((int) (10 * density), 0, 0, 0);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        texts.addView(mHeaderHint);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderTime.setVisibility(View.GONE);
        texts.addView(mHeaderTime);
        headerContent.addView(texts);

        mHeaderContainer = new LinearLayout(context);
        // Bottom gravity keeps the fixed-height content at the bottom, so a short container shows
        // its lower part.
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        mHeaderContainer.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        LinearLayout header = new LinearLayout(context);
        // Starts at height 0, so the header takes no space until pulled.
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header, it is adapter position 0.
        addHeaderView(header, null, false);

        // 尾部，允许加载更多时才显示
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mFooterContent.setPadding(padding, padding, padding, padding);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgress);
        mFooterHint = new TextView(context);
        mFooterHint.setText("点击加载更多");
        mFooterContent.addView(mFooterHint);
        mFooterContent.setVisibility(View.GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Only the footer's content is shown or hidden; the footer row itself stays added.
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** 刷新完成，收起头部 */
    public void stopRefresh() {
        // Calls made while not refreshing do nothing. The flag is cleared before
        // resetHeaderHeight, which then animates to 0 rather than holding the header at
        // mHeaderHeight.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /** 加载完成，尾部恢复 */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("点击加载更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    private void startLoadMore() {
        // Both the footer click and the drag release come here, so this check covers both paths.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText("正在加载");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderState(int state) {
        if (state == mHeaderState) {
            return;
        }
        mHeaderState = state;
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        mHeaderHint.setText(state == STATE_NORMAL ? "下拉刷新" : state == STATE_READY ? "松开刷新" : "正在刷新");
    }

    private int getVisibleHeight() {
        // Reads the height set by setVisibleHeight, not a measured height, so it is current even
        // before layout runs.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    /** 头部回弹：刷新中停在内容高度，否则收起 */
    private void resetHeaderHeight() {
        // Each call starts a new 250 ms animation from the current height.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), mPullRefreshing ? mHeaderHeight : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture that reaches here without ACTION_DOWN still gets a start point.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDragY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                mDragY += deltaY;
                // 在顶部下拉，头部变高
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // Example: height 30 and deltaY 36 give 30 + 36 / 1.8 = 50; max() stops an
                    // upward drag at 0.
                    int height = Math.max(0, (int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
                    setVisibleHeight(height);
                    setHeaderState(height > mHeaderHeight ? STATE_READY : STATE_NORMAL);
                    // Keeps the list pinned at the top while the header grows.
                    setSelection(0);
                }
                break;
            // Every action but down and move, including up and cancel, ends the drag here.
            default:
                mLastY = -1;
                if (!mPullRefreshing && getVisibleHeight() > 0) {
                    if (mEnablePullRefresh && getVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // Runs whether or not a refresh started: the target is mHeaderHeight while
                    // refreshing, else 0.
                    resetHeaderHeight();
                } else if (mDragY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    // 到底部后继续上拉
                    startLoadMore();
                }
                break;
        }
        // The event always goes on to ListView, so scrolling and item clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    /** 刷新、加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
