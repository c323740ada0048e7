/*
 * Collects stateless helpers for toasts, phone and password checks, and price and date formatting.
 * It also holds one piece of shared state: the end time of the SMS-code countdown. wait sets that
 * time and Detection draws what is left of it on a button, so a screen reopened mid-countdown can
 * show the rest.
 */
package com.priverix.mmc.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
	/**
	 * One minute in milliseconds.
	 */
	private static final int CODE_WAIT = 60 * 1000;
	/** When the running SMS-code countdown ends; shared by every screen that asks for a code. */
	private static long codeWaitEnd;

	public static void showCustomToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isTelNumber(String phone) {
		// matches needs the whole string: 12345678901 passes, while a 12-digit number or one with
		// a +86 prefix fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** Six or more characters, of letters and digits only. */
	public static boolean isPassWord(String pwd) {
		// Example: abc123 passes, abc12 is too short and abc_123 has a disallowed character.
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,}");
	}

	/** Starts the SMS-code countdown on the button. */
	public static void wait(Button button) {
		// Calling again restarts the full minute from now.
		codeWaitEnd = System.currentTimeMillis() + CODE_WAIT;
		Detection(button);
	}

	/** Puts a countdown that is still running back on this screen's button. */
	public static void Detection(final Button button) {
		// Example: wait at 0 s and Detection at 20 s finds left 40 000 ms and counts down from
		// there. At or past 60 s it returns and leaves the button untouched.
		long left = codeWaitEnd - System.currentTimeMillis();
		if (left <= 0) {
			return;
		}
		// The current label is saved to put back when the count ends.
		final CharSequence text = button.getText();
		button.setEnabled(false);
		new CountDownTimer(left, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds, rounded down: 39 500 ms shows 39.
				button.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		}.start();
	}

	public static String getPrice1(double price) {
		return "￥" + getPrice2(price);
	}

	public static String getPrice2(double price) {
		// Locale.US forces a dot decimal separator on every device; 3.5 gives 3.50.
		return String.format(Locale.US, "%.2f", price);
	}

	/** A join time in Unix seconds as a date. */
	public static String formatTime(String seconds) {
		// Seconds become milliseconds in long arithmetic; a non-numeric string throws
		// NumberFormatException to the caller.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
	}

	public static String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
