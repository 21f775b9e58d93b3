// Stand-in for the TouchGallery library, which no registry serves: a ViewPager that reports a tap
// on the page shown to its item click listener.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GalleryViewPager extends ViewPager {

	public interface OnItemClickListener {
		void onItemClicked(View view, int position);
	}

	private OnItemClickListener mOnItemClickListener;

	/**
	 * Sees every touch before the pages do; a drag is no tap, so swiping reports nothing.
	 */
	private final GestureDetector mTapDetector;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnItemClickListener == null)
					return false;
				float x = e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View page = getChildAt(i);
					if (x >= page.getLeft() && x < page.getRight()) {
						mOnItemClickListener.onItemClicked(page, getCurrentItem());
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTapDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
