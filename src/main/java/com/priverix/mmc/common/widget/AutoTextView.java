/*
 * Rolls a list of strings through a TextSwitcher one line at a time. setTextAuto stores the list,
 * shows its first entry without animation and schedules the roll runnable, which advances current
 * modulo the list size and reposts itself. makeView builds each of the switcher's TextViews from
 * the stored colour and size, and the two setters push later changes to the children already made.
 * A click reports current, the index of the line now shown.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * The announcement ticker: shows one line at a time and rolls up to the next every few seconds.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	/**
	 * Milliseconds between rolls, and also the wait before the first roll after setTextAuto.
	 */
	private static final int ROLL_DELAY = 3000;

	public interface onItemClickListener {
		void onItemClick(int position);
	}

	private final Handler handler = new Handler();
	private ArrayList<String> texts = new ArrayList<String>();
	private int current;
	private int textColor = Color.BLACK;
	private float textSize = 14;
	private onItemClickListener itemClickListener;

	private final Runnable roll = new Runnable() {
		@Override
		public void run() {
			// With one line or none the roll ends without reposting, so only a later setTextAuto
			// starts it again. Example: size 3 and current 2 give (2 + 1) % 3 = 0, which wraps to
			// the first line.
			if (texts.size() > 1) {
				current = (current + 1) % texts.size();
				setText(texts.get(current));
				handler.postDelayed(this, ROLL_DELAY);
			}
		}
	};

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
		// Incoming text slides up from 60 px below and outgoing text leaves 60 px upward, both
		// over 300 ms.
		TranslateAnimation in = new TranslateAnimation(0, 0, 60, 0);
		in.setDuration(300);
		TranslateAnimation out = new TranslateAnimation(0, 0, 0, -60);
		out.setDuration(300);
		setInAnimation(in);
		setOutAnimation(out);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null && !texts.isEmpty()) {
					itemClickListener.onItemClick(current);
				}
			}
		});
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		tv.setTextColor(textColor);
		tv.setTextSize(textSize);
		return tv;
	}

	public void setTextAuto(ArrayList<String> list) {
		// The list is kept by reference, not copied, so later changes by the caller show up in the
		// roll.
		texts = list;
		current = 0;
		// Removing the pending roll first keeps repeated calls from stacking several rolls that
		// would advance faster than ROLL_DELAY.
		handler.removeCallbacks(roll);
		// setCurrentText skips the animation, so a new list appears at once. An empty list shows
		// an empty line, and the click handler then reports nothing.
		setCurrentText(texts.isEmpty() ? "" : texts.get(0));
		handler.postDelayed(roll, ROLL_DELAY);
	}

	public void setTextColor(String color) {
		textColor = Color.parseColor(color);
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(textColor);
		}
	}

	public void setTextSize(float size) {
		textSize = size;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextSize(textSize);
		}
	}

	public void setOnItemClickListener(onItemClickListener listener) {
		itemClickListener = listener;
	}
}
