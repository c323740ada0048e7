package com.priverix.mmc.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * Date picker dialog. The OK button hands the chosen date to the listener (month 1-based) and
 * closes the dialog.
 */
public class DateSelectionDialog extends Dialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day);
	}

	public DateSelectionDialog(Context context, final OnDateTimeSetListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker picker = new DatePicker(context);
		layout.addView(picker);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDateTimeSet(picker.getYear(), picker.getMonth() + 1,
						picker.getDayOfMonth());
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
