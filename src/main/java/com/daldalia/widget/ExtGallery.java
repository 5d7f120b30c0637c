/*
 * A Gallery that ignores fling gestures and turns a single tap into an item click on the child
 * under the touch point.
 */
package com.daldalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ExtGallery extends Gallery {

	public ExtGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExtGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtGallery(Context context) {
		super(context);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 除去默认滑动效果
		return false;
	}

	public boolean onSingleTapUp(MotionEvent event) {
		// 调用提供的接口
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		// The adapter position becomes a child index by subtracting the first visible position;
		// for example, position 7 with first visible 5 gives child 2.
		if (position != INVALID_POSITION) {
			performItemClick(getChildAt(position - getFirstVisiblePosition()),
					position, getAdapter().getItemId(position));
		}
		// Returning true consumes the tap even when it hits no item.
		return true;
	}
}
