/*
 * Shows the title followed by the remaining seconds as hh:mm:ss, counting down through a runnable
 * posted on the view itself once a second.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A title followed by an hh:mm:ss countdown that ticks each second. setTime restarts it; on reaching
 * zero it calls the stop listener once. A countdown started at zero does not call it.
 */
public class CountDownView2 extends TextView {
	public interface StopListener {
		void onStop();
	}

	private String title = "";
	private int left;
	private StopListener stopListener;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Each tick decrements and redraws before the check, so the stop listener runs with
			// the display already at 00:00:00.
			left--;
			show();
			if (left > 0) {
				postDelayed(this, 1000);
			} else if (stopListener != null) {
				stopListener.onStop();
			}
		}
	};

	public CountDownView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(String title) {
		this.title = title;
		show();
	}

	public void setTime(int hour, int min, int sec) {
		removeCallbacks(tick);
		// Negative totals clamp to 0. Example: 1 h, 2 min and 5 s give 3600 + 120 + 5 = 3725
		// seconds.
		left = Math.max(0, hour * 3600 + min * 60 + sec);
		show();
		if (left > 0) {
			postDelayed(tick, 1000);
		}
	}

	public void setOnStopListener(StopListener listener) {
		this.stopListener = listener;
	}

	private void show() {
		// Hours are not wrapped at 24: 90000 seconds shows 25:00:00, because 90000 / 60 % 60 and
		// 90000 % 60 are both 0.
		setText(title + String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
	}
}
