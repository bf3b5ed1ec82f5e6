/*
 * Draws one dot per page of a ViewFlow, a filled dot for the current page and an outlined dot for
 * the others, centred across the view. The ViewFlow registers itself through setViewFlow and
 * reports each page change through onSwitched. The dot count is read from the flow's getViewsCount
 * on every measure and draw.
 */
package com.obletro.nursepeople.widget.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器：每张图一个空心圆，当前页为实心圆
 */
public class CircleFlowIndicator extends View {

    private ViewFlow mViewFlow;
    private int mCurrent;
    private float mRadius;
    private float mSpacing; // 圆心间距
    private Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The radius is 4 dp and dot centres sit 4 radii apart; at density 2 that is 8 px and 32
        // px.
        mRadius = 4 * density;
        mSpacing = 4 * mRadius;
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint.setColor(Color.WHITE);
        mInactivePaint.setStyle(Paint.Style.STROKE);
        mInactivePaint.setStrokeWidth(density);
    }

    public void setViewFlow(ViewFlow viewFlow) {
        mViewFlow = viewFlow;
        requestLayout();
        invalidate();
    }

    /** ViewFlow翻页时调用，position为适配器位置 */
    public void onSwitched(int position) {
        mCurrent = position;
        invalidate();
    }

    private int getCount() {
        // With no ViewFlow attached the count is 0, and onDraw then draws nothing.
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The extra 2 px leaves room for the outline stroke; for three dots at density 2, the
        // width is padding + 16 + 2*32 + 2 = padding + 82.
        int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * mRadius + Math.max(0, count - 1) * mSpacing + 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The position is taken modulo the dot count, so an adapter position beyond the count
        // still lights a dot; position 4 with 3 dots lights dot 1.
        int active = mCurrent % count;
        // This centres the row of dots: in a 100 px wide view with three dots 32 px apart, startX
        // is (100 - 64) / 2 = 18, giving centres at 18, 50 and 82.
        float startX = (getWidth() - (count - 1) * mSpacing) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * mSpacing, cy, mRadius, i == active ? mActivePaint : mInactivePaint);
        }
    }
}
