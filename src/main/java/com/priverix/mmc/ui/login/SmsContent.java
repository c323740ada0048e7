/*
 * Listens for changes anywhere under the SMS content tree. On each change it reads the body of the
 * newest inbox message and sends it to the handler as a message with what 0. register must run
 * before any callbacks arrive, and unregister does nothing when the observer is not registered.
 * getDynamicPassword then pulls a 4 to 6 digit code out of such a body.
 */
package com.priverix.mmc.ui.login;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store and posts the newest message's body (Message.obj, a String) to the handler.
 */
public class SmsContent extends ContentObserver {
	private final Context context;
	private final Handler handler;
	private boolean registered;

	public SmsContent(Context context, Handler handler) {
		// Passing the handler makes onChange run on the handler's thread.
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	public void register() {
		context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this);
		registered = true;
	}

	public void unregister() {
		if (registered) {
			context.getContentResolver().unregisterContentObserver(this);
			registered = false;
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor c = null;
		try {
			// Sorting by date descending puts the newest message in the first row.
			c = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" }, null, null, "date desc");
			if (c != null && c.moveToFirst()) {
				Message.obtain(handler, 0, c.getString(0)).sendToTarget();
			}
		} catch (RuntimeException e) {
			// no SMS store or no permission: nothing to fill in
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** The verification code (a run of 4 to 6 digits) in an SMS text, or "". */
	public static String getDynamicPassword(String smsBody) {
		// The lookarounds reject digits that sit inside a longer run: "code 1234567" matches
		// nothing, while "code 123456." gives 123456.
		Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(smsBody == null ? "" : smsBody);
		return m.find() ? m.group() : "";
	}
}
