/*
 * Watches each gesture from both the intercept and the touch path. A DOWN records the point and
 * the row, a MOVE decides whether the gesture is a horizontal swipe, and an UP slides that row's
 * front open or shut. Open rows are closed by resetting each visible front's translation, and the
 * back's click listener is set whenever a row slides.
 */
package com.priverix.mmc.common.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.priverix.mmc.R;

/**
 * A ListView whose rows hold a front view (R.id.front) over a back view (R.id.back). Swiping a row to
 * the left slides its front away and shows the back; a tap on the back goes to
 * BaseSwipeListViewListener.onClickBackView. Swiping right, or touching another row, closes it.
 */
public class SwipeListView extends ListView {
	/**
	 * Starts as a no-op listener, so a back tap before setSwipeListViewListener does not hit null.
	 */
	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
	/**
	 * How far the finger may drift before a move counts, scaled to the screen.
	 */
	private final int slop;
	private float downX, downY;
	/**
	 * INVALID_POSITION when the DOWN landed outside every row; such gestures never become swipes.
	 */
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** Slides every open row shut. */
	public void closeOpenedItems() {
		// Only the visible children are walked, each found through its R.id.front.
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.front);
			if (front != null) {
				front.setTranslationX(0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both paths run the same tracker; once a swipe starts, intercept returns true and the
		// row's children stop getting the gesture.
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** True while the gesture is a horizontal swipe of one row. */
	private boolean track(MotionEvent ev) {
		// Measured against the last DOWN, so it only means something after one.
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN arriving mid-swipe is ignored, so the swipe keeps its origin.
			if (!swiping) {
				downX = ev.getX();
				downY = ev.getY();
				int position = pointToPosition((int) downX, (int) downY);
				// Touching another row closes open ones; touching the open row again leaves it
				// open.
				if (position != downPosition) {
					closeOpenedItems();
				}
				downPosition = position;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			// Example with slop 16: dx -30 and dy 10 starts a swipe, while dx -30 and dy 40 stays
			// a scroll.
			if (!swiping && downPosition != INVALID_POSITION && Math.abs(dx) > slop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// Left (dx below zero) opens and right closes; CANCEL ends the swipe without
				// moving the row.
				slide(downPosition, dx < 0);
			}
			return true;
		}
		return false;
	}

	private void slide(int position, boolean open) {
		// downPosition is an adapter position; subtracting the first visible one gives the child
		// index, and a row no longer on screen gives null and is skipped.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		View front = row.findViewById(R.id.front);
		View back = row.findViewById(R.id.back);
		if (front == null || back == null) {
			return;
		}
		// Opening shifts the front left by exactly the back's width.
		front.setTranslationX(open ? -back.getWidth() : 0);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is looked up from the back view at click time, so it follows the
				// row if the list has changed since.
				listener.onClickBackView(getPositionForView(v));
			}
		});
	}
}
