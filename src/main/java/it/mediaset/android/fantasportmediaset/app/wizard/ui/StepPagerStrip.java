/*
 * StepPagerStrip is a custom view driven by setPageCount and setCurrentPage, and each setter
 * invalidates the view to trigger a redraw. onDraw splits the padded width into equal tabs with
 * fixed gaps and picks each tab's paint by comparing its index with the current page. onTouchEvent
 * inverts the same geometry to turn a touch x into a tab index. Both paths use getTabWidth and
 * check for a zero page count first, since the width is divided by that count.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.mediaset.android.fantasportmediaset.R;

/**
 * A row of equal tabs, one per wizard step. Steps before the current one, the current one and the
 * following ones are drawn in three colours. Touching a tab reports its position to the listener.
 */
public class StepPagerStrip extends View {

	/**
	 * Sizes in dp, scaled by screen density in the constructor; at density 2 the tabs are 12 px
	 * high with 6 px gaps.
	 */
	private static final int TAB_HEIGHT_DP = 6;
	private static final int TAB_SPACING_DP = 3;

	private int mPageCount;
	private int mCurrentPage;

	private float mTabHeight;
	private float mTabSpacing;

	private Paint mPrevTabPaint;
	private Paint mSelectedTabPaint;
	private Paint mNextTabPaint;

	private OnPageSelectedListener mOnPageSelectedListener;

	public static interface OnPageSelectedListener {
		void onPageStripSelected(int position);
	}

	public StepPagerStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		float density = getResources().getDisplayMetrics().density;
		mTabHeight = TAB_HEIGHT_DP * density;
		mTabSpacing = TAB_SPACING_DP * density;

		mPrevTabPaint = new Paint();
		mPrevTabPaint.setColor(getResources().getColor(R.color.step_pager_previous_tab_color));

		mSelectedTabPaint = new Paint();
		mSelectedTabPaint.setColor(getResources().getColor(R.color.step_pager_selected_tab_color));

		mNextTabPaint = new Paint();
		mNextTabPaint.setColor(getResources().getColor(R.color.step_pager_next_tab_color));
	}

	public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
		mOnPageSelectedListener = onPageSelectedListener;
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		invalidate();
	}

	public void setPageCount(int count) {
		mPageCount = count;
		invalidate();
	}

	/**
	 * Width of one tab, sharing the width left by the padding and the spacing equally.
	 */
	private float getTabWidth() {
		// For example, with width 300, padding of 10 on each side, 5 pages and 6 px spacing: 300 -
		// 20 - 24 = 256, and 256 / 5 = 51.2 px per tab.
		float available = getWidth() - getPaddingLeft() - getPaddingRight()
				- mTabSpacing * (mPageCount - 1);
		return available / mPageCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mPageCount == 0) {
			return;
		}

		float tabWidth = getTabWidth();
		float top = getPaddingTop();
		float bottom = top + mTabHeight;
		float left = getPaddingLeft();

		for (int i = 0; i < mPageCount; i++) {
			Paint paint;
			// With current page 2, tabs 0 and 1 use the previous colour, tab 2 the selected
			// colour, and tabs 3 onward the next colour; a current page past the end paints every
			// tab as previous.
			if (i < mCurrentPage) {
				paint = mPrevTabPaint;
			} else if (i == mCurrentPage) {
				paint = mSelectedTabPaint;
			} else {
				paint = mNextTabPaint;
			}
			canvas.drawRect(left, top, left + tabWidth, bottom, paint);
			// Steps one tab pitch, the tab width plus the gap, so the last tab ends at the right
			// padding.
			left += tabWidth + mTabSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is the tab height plus vertical padding, resolved against the parent's spec;
		// the width only asks for the suggested minimum.
		setMeasuredDimension(
				View.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				View.resolveSize((int) mTabHeight + getPaddingTop() + getPaddingBottom(),
						heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnPageSelectedListener != null && mPageCount > 0) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX() - getPaddingLeft();
				// Divides by the pitch, so a touch in the gap after a tab counts as that tab. With
				// a pitch of 57.2, x = 120 gives index 2.
				int position = (int) (x / (getTabWidth() + mTabSpacing));
				// Clamping maps touches in the left or right padding onto the first or last tab.
				position = Math.max(0, Math.min(mPageCount - 1, position));
				mOnPageSelectedListener.onPageStripSelected(position);
				// Consumes only ACTION_DOWN; the later events of the gesture fall through to the
				// base class.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
