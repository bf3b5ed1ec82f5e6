/*
 * An auto-advancing image carousel on a ViewPager that loads each page's image by URL through the
 * application's shared image loader and keeps an optional title label and dot indicators in step
 * with the selected page. startRoll() sets the adapter and page listener on its first call, then
 * posts a TaskRunnable after RollTime; the runnable advances mCurrentPosition and messages the
 * handler, which shows that page and calls startRoll() again, forming a loop. Touching the pager
 * removes pending posts, and lifting or cancelling restarts the loop. setImageLists must be called
 * with a non-empty list before startRoll(), because each page index is taken modulo the image
 * count.
 */
package com.obletro.nursepeople.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RollViewPager extends ViewPager
{
	/** 上下文对象 */
	public Context context = null;

	/** 图片轮播时间间隔 */
	private static int RollTime = 4000;

	/** 判断是否是点击事件 */
	private static int MotionEventTime = 500;

	/** 是否循环轮播 */
	private boolean isLooping = true;

	/** 手指点下屏幕的X坐标 */
	private float downX;

	/** 手指点下屏幕的Y坐标 */
	private float downY;

	/** 是否已设置适配器 */
	private boolean adapterSet = false;

	/** 图片加载器 */
	private ImageLoader imageLoader;

	/** 当前页的标记 */
	private int mCurrentPosition = 0;

	/** 上一次的位置 */
	private int oldPosition = 0;

	/** 图片的集合 */
	private List<String> imageLists;

	/** 标题的集合 */
	private List<String> titleLists;

	/** 类似点的标识图片集合 */
	private List<View> mDotLists;

	/** 显示文本框 */
	private TextView top_news_title;

	private TaskRunnable taskRunnable;

	private MyOnTouchListener myOnTouchListener;

	private MyOnClickListener myOnClickListener;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// imageLists must be set and non-empty. A size of zero throws ArithmeticException at
			// the modulos in this class.
			setCurrentItem(mCurrentPosition);
			startRoll();
		};
	};

	/**
	 * This constructor leaves the image loader, runnable, touch listener and dots unset, so only
	 * the other constructor prepares a usable carousel.
	 */
	public RollViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RollViewPager(Context context, List<View> dots, MyOnClickListener myOnClickListener)
	{
		super(context);
		this.context = context;
		mDotLists = dots;
		// The adapter loads every page through this shared loader instance.
		imageLoader = NursepeopleApplication.getInstance().imageLoaderInstance;
		taskRunnable = new TaskRunnable();
		myOnTouchListener = new MyOnTouchListener();
		setOnTouchListener(myOnTouchListener);
		this.myOnClickListener = myOnClickListener;
	}
	
	@Override
	protected void onDetachedFromWindow() 
	{
		// Drops every pending tick and message so the loop stops once the view leaves the window.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getX();
			float moveY = ev.getY();
			// A move that is more horizontal than vertical keeps the touch from the parent; for
			// example dx 30 and dy 10 keeps the swipe here, while dx 5 and dy 20 lets a scrolling
			// parent take it.
			if(Math.abs(moveX-downX)>Math.abs(moveY-downY))
			{
				getParent().requestDisallowInterceptTouchEvent(true);
			}else
			{
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setImageLists(List<String> imageList)
	{
		this.imageLists = imageList;
	}

	public void setTitleLists(TextView top_news_title, List<String> title)
	{
		this.top_news_title = top_news_title;
		this.titleLists = title;
		if(top_news_title!=null && title!=null && title.size() >0)
		{
			top_news_title.setText(title.get(0));
		}
	}

	public void startRoll()
	{
		// The adapter and page listener are created only once; each later call only posts the next
		// tick.
		if (!adapterSet)
		{
			adapterSet = true;
			setAdapter(new ViewPagerAdapter());
			setOnPageChangeListener(new MyOnPageChangeListener());
		}
		handler.postDelayed(taskRunnable, RollTime);
	}

	/**
	 * PagerAdapter
	 */
	private class ViewPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			// When looping, the count is Integer.MAX_VALUE / 2, that is 1073741823, so paging
			// right does not run out and each position maps to an image by modulo; with 3 images
			// position 7 shows image 1.
			return isLooping ? Integer.MAX_VALUE / 2 : imageLists.size();
		}

		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The page object is the ImageView that instantiateItem added, so this cast and the
			// identity check in isViewFromObject hold.
			container.removeView((ImageView) object);
		}

		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = View.inflate(context, R.layout.item_viewpager_image, null);
			ImageView image = (ImageView) view.findViewById(R.id.imageViewPagerItem);

			// For example, position 5 with 2 images loads the URL at index 1.
			imageLoader.displayImage(imageLists.get(position % imageLists.size()), image);

			container.addView(image);
			return image;
		}
	}

	/**
	 * 页面改变监听
	 */
	private class MyOnPageChangeListener implements OnPageChangeListener
	{
		public void onPageScrollStateChanged(int state)
		{

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		public void onPageSelected(int position)
		{
			mCurrentPosition = position;

			if(top_news_title!=null && titleLists!=null && titleLists.size()>0)
				top_news_title.setText(titleLists.get(position % imageLists.size()));

			if(mDotLists!=null)
			{
				// 切换标记的点
				mDotLists.get(position % imageLists.size()).setBackgroundResource(R.drawable.point_focused);
				// 把旧的标记的点还原默认
				mDotLists.get(oldPosition % imageLists.size()).setBackgroundResource(R.drawable.point_normal);
			}
			// Kept so the next selection knows which dot to reset.
			oldPosition = position;
		}
	}

	/**
	 * 任务执行者
	 */
	private class TaskRunnable implements Runnable
	{
		@Override
		public void run()
		{
			mCurrentPosition++;
			// 防止溢出
			mCurrentPosition = mCurrentPosition % getAdapter().getCount();
			// The page change is done in the handler rather than here, and the handler then
			// schedules the next tick.
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * 手指触摸监听器
	 */
	private class MyOnTouchListener implements OnTouchListener
	{
		private long downTime;
		private float x;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					downTime = System.currentTimeMillis();
					// Stops the pending tick so the carousel does not move while the finger is
					// down.
					handler.removeCallbacksAndMessages(null);
					x = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					long upTime = System.currentTimeMillis();
					long pressTime = upTime - downTime;
					float upx = event.getX();
					float moveX = Math.abs(upx - x);
					// A tap is a press shorter than MotionEventTime (500 ms) that lifts at exactly
					// the x where it went down; any horizontal travel makes it a swipe.
					if(moveX == 0.0f && pressTime<MotionEventTime)
						myOnClickListener.pagerOnClickListener(mCurrentPosition % imageLists.size());
					startRoll();

					break;
				case MotionEvent.ACTION_CANCEL:
					// A parent took the drag over: no finger-up follows, so rolling starts again here.
					startRoll();
					break;
			}
			// Returning false lets the ViewPager still handle the touch, so swiping keeps working.
			return false;
		}
	}

	/**
	 * 内部的接口
	 */
	public interface MyOnClickListener
	{
		/**
		 * Receives the index into the image list, not the raw pager position.
		 */
		public void pagerOnClickListener(int position);
	}
}
