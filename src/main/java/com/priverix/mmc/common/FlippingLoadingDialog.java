/*
 * Builds a title-less dialog in code, a progress spinner beside a text, with padding scaled to the
 * screen density; setText lets one dialog be reused with new messages.
 */
package com.priverix.mmc.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner beside a text.
 */
public class FlippingLoadingDialog extends Dialog {
	private TextView mText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		// Must come before setContentView, because the platform refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels: at density 2 pad is 32, at 1.5 it is 24.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(pad, 0, 0, 0);
		mText.setText(text);
		layout.addView(mText);
		setContentView(layout);
	}

	public void setText(String text) {
		mText.setText(text);
	}
}
