/*
 * Lays its children side by side, each one page as wide as the layout, and moves between pages by
 * scrolling itself horizontally. onInterceptTouchEvent takes over a gesture once it moves sideways
 * beyond the touch slop. onTouchEvent then drags the content, and on release picks a page by fling
 * speed or nearest position and calls snapToScreen. snapToScreen starts a Scroller animation that
 * computeScroll advances frame by frame. mCurScreen is the one page index shared by layout, touch
 * handling and snapping.
 */
package com.daldalia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页布局(表情面板): 每个子View占一页, 滑动后停在整页上,
 * 换页时向 handler 发送 what=-1, obj=新页号(Integer)
 */
public class ScrollLayout extends ViewGroup {

	private static final int SNAP_VELOCITY = 600;  // 快速滑动翻页的速度(像素/秒)

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;  // 当前页
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private Handler handler;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child gets exactly the layout's width, so one child fills one page.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			// The tallest child sets the layout's height.
			height = Math.max(height, child.getMeasuredHeight());
		}
		// resolveSize keeps that height within what the parent's spec allows.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i * width to (i + 1) * width, e.g. with width 480, page 2
			// covers 960 to 1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (changed) {
			mScroller.abortAnimation();
			// After a size change, the layout jumps straight to the current page at the new width,
			// so it does not rest between two pages.
			scrollTo(mCurScreen * width, 0);
		}
	}

	/** 滑到第 whichScreen 页 */
	public void snapToScreen(int whichScreen) {
		// Clamps to existing pages: with 3 children, 5 becomes 2 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is 2 ms per pixel still to travel, e.g. 480 px takes 960 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		// The handler hears only real page changes; snapping back to the same page animates but
		// sends nothing.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (handler != null) {
				Message msg = handler.obtainMessage(-1, Integer.valueOf(mCurScreen));
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps asking for frames until the Scroller reports that it has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a page is still moving is taken at once, so the person can
			// catch the moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal movement beyond the slop starts a drag, so taps and vertical
			// movement stay with the children.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving right makes mLastMotionX - x negative, so the content scrolls left
			// towards the previous page.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, the same unit as SNAP_VELOCITY.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity is a fling to the right, which shows the previous page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// 停在最近的一页, 一次最多翻一页
				int nearest = (getScrollX() + getWidth() / 2) / getWidth();
				// For example, with width 480 on page 1, a scrollX of 700 gives (700 + 240) / 480
				// = 1 and stays, while 730 gives 2 and moves on.
				snapToScreen(Math.max(mCurScreen - 1, Math.min(mCurScreen + 1, nearest)));
			}
			// The tracker is released after each gesture and obtained afresh on the next touch
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
