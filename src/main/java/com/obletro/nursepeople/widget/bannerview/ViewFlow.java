/*
 * A horizontal paging AdapterView that keeps child views only for adapter positions within
 * mSideBuffer of the current one. The children sit side by side, one view-width each, and the
 * scroll offset picks which one is visible. setAdapter and setSelection jump straight to a page
 * through loadViews, while finger drags, snap and the auto-flow timer animate to a page through
 * switchTo and the Scroller, which computeScroll drives frame by frame. Every page change is
 * reported to the attached CircleFlowIndicator. The timer runs only after startAutoFlowTimer and
 * stops when the view is detached.
 */
package com.obletro.nursepeople.widget.bannerview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向翻页的轮播控件：当前页两侧各保留 mSideBuffer 个页面，可手指滑动，也可定时自动翻到下一页
 */
public class ViewFlow extends AdapterView<Adapter> {

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private Adapter mAdapter;
    /**
     * The invariant is that child i shows adapter position mFirstPosition + i; loadViews rebuilds
     * both fields together.
     */
    private List<View> mLoadedViews = new ArrayList<View>(); // 即子View，依次对应 mFirstPosition 起的位置
    private int mFirstPosition;
    private int mCurrentAdapterIndex;
    private int mSideBuffer = 2; // 调用方设为实际图片张数，指示器按它画圆点
    private CircleFlowIndicator mIndicator;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchState = TOUCH_STATE_REST;
    private float mLastMotionX;
    private int mTouchSlop;
    /**
     * This is 500 dp per second, which is 1000 px/s at density 2.
     */
    private float mSnapVelocity; // 超过此速度（像素/秒）即翻页

    private long mTimeSpan = 3000; // 自动翻页间隔
    private Handler mHandler = new Handler();
    private Runnable mAutoFlow = new Runnable() {
        @Override
        public void run() {
            // 手指按住时跳过这一次
            if (mAdapter != null && mAdapter.getCount() > 1 && mTouchState == TOUCH_STATE_REST) {
                // The modulo wraps to the start: with 3 items, index 2 moves to 0.
                switchTo((mCurrentAdapterIndex + 1) % mAdapter.getCount());
            }
            // The runnable reposts itself even when it skipped the move, so the timer keeps
            // running until removeCallbacks is called.
            mHandler.postDelayed(this, mTimeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSnapVelocity = 500 * getResources().getDisplayMetrics().density;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // Old children are dropped before setSelection so that loadViews cannot reuse views built
        // by a previous adapter. With a null or empty adapter, setSelection returns early and the
        // flow shows no children.
        mLoadedViews.clear();
        removeAllViewsInLayout();
        setSelection(0);
    }

    public void setSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
    }

    /** 指示器显示的圆点数 */
    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
        mIndicator.setViewFlow(this);
        // The new indicator is synced at once, so it shows the current page without waiting for
        // the next switch.
        mIndicator.onSwitched(mCurrentAdapterIndex);
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    /** 开始自动翻页，到最后一张后回到第一张 */
    public void startAutoFlowTimer() {
        // Any pending run is removed first, so repeated calls do not queue several runnables and
        // speed up the flow.
        mHandler.removeCallbacks(mAutoFlow);
        mHandler.postDelayed(mAutoFlow, mTimeSpan);
    }

    @Override
    public View getSelectedView() {
        // The current page is converted to a child index; null means that page is not loaded.
        int index = mCurrentAdapterIndex - mFirstPosition;
        return index >= 0 && index < mLoadedViews.size() ? mLoadedViews.get(index) : null;
    }

    /** 直接跳到某页，不带动画 */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // Stopping any running animation keeps computeScroll from moving the view away from the
        // new page.
        mScroller.forceFinished(true);
        mCurrentAdapterIndex = position;
        loadViews(position);
        // Before the first layout getWidth() is 0, so this scrolls to 0, and onLayout realigns
        // once the width is known.
        scrollTo((position - mFirstPosition) * getWidth(), 0);
        if (mIndicator != null) {
            mIndicator.onSwitched(position);
        }
    }

    /** 动画翻到某页：保持画面不跳，再从当前偏移滚过去 */
    private void switchTo(int position) {
        // 上一次翻页的动画未完则直接到位
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            // Jumping to the animation's current x keeps the start point below consistent with
            // what is on screen.
            scrollTo(mScroller.getCurrX(), 0);
        }
        int width = getWidth();
        int old = mCurrentAdapterIndex;
        // offset is how far the view sits past the old page; with width 100, mFirstPosition 0, old
        // page 2 and scrollX 230, offset is 30.
        int offset = getScrollX() - (old - mFirstPosition) * width;
        mCurrentAdapterIndex = position;
        loadViews(position);
        int target = (position - mFirstPosition) * width;
        // Continuing the example, switching to 3 with mSideBuffer 2 reloads from position 1, so
        // the target is 200 and from is (2-1)*100 + 30 = 130, an animated 70 px. If the old page
        // fell out of the loaded range, from equals the target and the page appears without
        // motion.
        int from = old >= mFirstPosition && old < mFirstPosition + mLoadedViews.size()
                ? (old - mFirstPosition) * width + offset : target;
        scrollTo(from, 0);
        mScroller.startScroll(from, 0, target - from, 0, 400);
        invalidate();
        if (mIndicator != null) {
            mIndicator.onSwitched(position);
        }
    }

    /** 载入 position 两侧 mSideBuffer 范围内的页面，已有的复用，移出范围的回收 */
    private void loadViews(int position) {
        // Callers must ensure the adapter is non-null and non-empty, since an empty adapter would
        // make last -1. The range is clamped to valid positions, so position 0 with mSideBuffer 2
        // loads 0 to 2.
        int first = Math.max(0, position - mSideBuffer);
        int last = Math.min(mAdapter.getCount() - 1, position + mSideBuffer);
        List<View> recycled = new ArrayList<View>();
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < mLoadedViews.size(); i++) {
            int p = mFirstPosition + i;
            if (p < first || p > last) {
                recycled.add(mLoadedViews.get(i));
            }
        }
        // With 5 items, moving from a range of 0..2 to position 3 gives 1..4: views 1 and 2 are
        // kept, position 0's view is passed to getView as the convertView for 3, and 4 gets null.
        for (int p = first; p <= last; p++) {
            int loadedIndex = p - mFirstPosition;
            if (loadedIndex >= 0 && loadedIndex < mLoadedViews.size()) {
                views.add(mLoadedViews.get(loadedIndex));
            } else {
                View convert = recycled.isEmpty() ? null : recycled.remove(0);
                views.add(mAdapter.getView(p, convert, this));
            }
        }
        // Children are re-added in position order so that child index i again matches
        // mFirstPosition + i; the InLayout variants skip a layout request for each add, and
        // requestLayout is called once at the end.
        removeAllViewsInLayout();
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                // Adapter views without layout params get MATCH_PARENT, although onMeasure sizes
                // every child exactly anyway.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(view, -1, params, true);
        }
        mLoadedViews = views;
        mFirstPosition = first;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is forced to the flow's full size, which onLayout and the width-based scroll
        // maths depend on.
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Children are laid out in a row, so with width 100 child 2 spans x 200 to 300.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // 未拖动、未滚动时对齐当前页
        if (mTouchState == TOUCH_STATE_REST && mScroller.isFinished()) {
            // Realigning only while idle keeps a layout pass during a drag or animation from
            // making the page jump.
            scrollTo((mCurrentAdapterIndex - mFirstPosition) * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // computeScroll runs during drawing, and requesting another draw keeps frames coming
            // until computeScrollOffset returns false.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch that lands during an animation takes over at once, so the user can catch
                // a moving page.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    mLastMotionX = ev.getX();
                    // Once the drag passes the touch slop, the parent is told not to intercept, so
                    // the drag stays with this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture here.
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // Returning true moves the rest of the gesture to onTouchEvent.
        return mTouchState == TOUCH_STATE_SCROLLING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching down freezes an animation where it is, so the drag starts from the
                // current position.
                mScroller.forceFinished(true);
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST && Math.abs(x - mLastMotionX) > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // The drag is clamped to the loaded children; with 3 children 100 px wide,
                    // scrollX stays between 0 and 200.
                    int max = (getChildCount() - 1) * getWidth();
                    int scrollX = getScrollX() + (int) (mLastMotionX - x);
                    scrollTo(Math.max(0, Math.min(max, scrollX)), 0);
                    mLastMotionX = x;
                }
                break;
            default:
                // Velocity is read in pixels per second, and a positive value means the finger
                // moved right, toward the previous page.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                // The tracker is recycled and set to null so that the next gesture obtains a fresh
                // one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTouchState = TOUCH_STATE_REST;
                snap(velocity);
                break;
        }
        return true;
    }

    /** 松手后：快速滑动或拖过半页则翻页，否则回到当前页 */
    private void snap(float velocity) {
        int width = getWidth();
        int offset = getScrollX() - (mCurrentAdapterIndex - mFirstPosition) * width;
        // With width 100, an offset of -60 passes the half-page mark of -50 and goes back one
        // page; the index checks stop the first and last pages from moving past the ends.
        if ((velocity > mSnapVelocity || offset < -width / 2) && mCurrentAdapterIndex > 0) {
            switchTo(mCurrentAdapterIndex - 1);
        } else if ((velocity < -mSnapVelocity || offset > width / 2) && mCurrentAdapterIndex < mAdapter.getCount() - 1) {
            switchTo(mCurrentAdapterIndex + 1);
        } else {
            // Scrolling by -offset brings the view back exactly onto the current page's left edge.
            mScroller.startScroll(getScrollX(), 0, -offset, 0, 300);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the runnable stops the timer posting to a detached view; after reattaching,
        // startAutoFlowTimer has to be called again to restart it.
        mHandler.removeCallbacks(mAutoFlow);
    }
}
