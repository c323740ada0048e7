/*
 * Draws a five-row picker of adapter strings around a middle row and turns touches into whole-row
 * moves. onTouchEvent tells a drag from a tap. moveBy wraps or clamps the target through indexAt
 * and notifies listeners. onDraw asks indexAt for each visible row. currentItem is the only scroll
 * state: there is no animation or fractional offset, so the wheel jumps by whole rows.
 */
package com.priverix.mmc.ui.address.pca.mywheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item sits in the middle row; a drag scrolls it row by row,
 * a tap on another row makes that row current. Cyclic wheels wrap around at the ends.
 */
public class WheelView extends View {
	/**
	 * Rows drawn and measured; onDraw covers offsets -2 to 2 because 5 / 2 is 2.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final int touchSlop;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private float downY, lastY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Each row is 40 dp tall, which is 120 px at density 3, so a wrap-content view asks for up
		// to 600 px.
		itemHeight = (int) (40 * density);
		// Distance the finger must travel from the press before moves count as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** A new adapter (null = empty) starts at its first item. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** The index shown at offset rows from the current one, or -1 for none. */
	private int indexAt(int offset) {
		int n = count(), i = currentItem + offset;
		if (n == 0) {
			return -1;
		}
		if (cyclic) {
			// The double modulo keeps the result in 0..n-1 for negative i too: with n 10 and i -3,
			// (-3 % 10 + 10) % 10 = 7.
			return (i % n + n) % n;
		}
		return i >= 0 && i < n ? i : -1;
	}

	private void moveBy(int rows) {
		int item = indexAt(rows);
		if (rows == 0 || count() == 0) {
			return;
		}
		// Past an end of a non-cyclic wheel the move stops at the first or last item, so a move of
		// -4 from item 2 lands on 0.
		if (item < 0) {
			item = rows < 0 ? 0 : count() - 1;
		}
		int old = currentItem;
		currentItem = item;
		invalidate();
		// Listeners hear only real changes, in the order they were added; a clamped move that
		// stays on the same item calls nobody.
		if (old != item) {
			for (OnWheelChangedListener l : listeners) {
				l.onChanged(this, old, item);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int mid = getHeight() / 2;
		paint.setColor(Color.parseColor("#dddddd"));
		canvas.drawLine(0, mid - itemHeight / 2, getWidth(), mid - itemHeight / 2, paint);
		canvas.drawLine(0, mid + itemHeight / 2, getWidth(), mid + itemHeight / 2, paint);
		for (int row = -VISIBLE_ITEMS / 2; row <= VISIBLE_ITEMS / 2; row++) {
			int i = indexAt(row);
			String text = i < 0 ? null : adapter.getItem(i);
			if (text != null) {
				paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
				// Shifting the baseline by half of ascent plus descent centres the text vertically
				// on the row's middle line.
				canvas.drawText(text, getWidth() / 2, mid + row * itemHeight - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragged |= Math.abs(event.getY() - downY) > touchSlop;
			// Whole rows moved since the last step, truncated toward zero: 100 px down with 40 px
			// rows gives 2.
			int rows = (int) ((event.getY() - lastY) / itemHeight);
			if (dragged && rows != 0) {
				// Only the consumed rows advance lastY, so the 20 px remainder carries into the
				// next move.
				lastY += rows * itemHeight;
				// Dragging down brings earlier items into the middle, hence the negated count.
				moveBy(-rows);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				// A tap selects the row under the finger: with 40 px rows in a 200 px view, a tap
				// at y 180 gives round(80 / 40) = 2 rows below the current one.
				moveBy(Math.round((event.getY() - getHeight() / 2f) / itemHeight));
			}
			break;
		}
		// Every event is consumed, so the view keeps receiving the move and up events of the
		// gesture.
		return true;
	}
}
