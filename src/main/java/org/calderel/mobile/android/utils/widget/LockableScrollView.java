package org.calderel.mobile.android.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {

	// true if we can scroll (not locked)
	// false if we cannot scroll (locked)
	private boolean mScrollable = true;

	/**
	 * Package-private; layout inflation uses the public AttributeSet constructors.
	 */
	LockableScrollView(Context context) {
		super(context);
	}

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stores the flag read by isScrollable and by the touch handling: a locked view takes no drag.
	 */
	public void setScrollingEnabled(boolean enabled) {
		mScrollable = enabled;
	}

	public boolean isScrollable() {
		return mScrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollable && super.onTouchEvent(ev);
	}

	// Never intercepts: events always go on to the children
	@Override 
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			Log.i("VerticalScrollview", "onInterceptTouchEvent: DOWN super false" );
			for (int i = 0; i < getChildCount(); i++) {
			}
			// DOWN also goes to this view's own touch handling, while returning false still lets
			// children receive it.
			super.onTouchEvent(ev);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			Log.i("VerticalScrollview", "onInterceptTouchEvent: UP super false" );
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			Log.i("VerticalScrollview", "onInterceptTouchEvent: CANCEL super false" );
			// CANCEL is passed to own handling too so the view sees the gesture end.
			super.onTouchEvent(ev);
			break;
		}
		default: {
			Log.i("VerticalScrollview", "onInterceptTouchEvent: " + action );
		}
		}
       return false; 
    } 
}
