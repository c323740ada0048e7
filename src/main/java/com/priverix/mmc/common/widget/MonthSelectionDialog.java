package com.priverix.mmc.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Picks a year and a month; the OK button hands them to the listener (month 1-12) and closes the dialog. */
public class MonthSelectionDialog extends Dialog {

	public interface OnDateSetListener {
		void onDateTimeSet(int year, int date);
	}

	public MonthSelectionDialog(Context context, final OnDateSetListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Calendar now = Calendar.getInstance();
		LinearLayout pickers = new LinearLayout(context);
		final NumberPicker year = DatePickerDialog.picker(context, now.get(Calendar.YEAR) - 10, now.get(Calendar.YEAR), now.get(Calendar.YEAR), null);
		final NumberPicker month = DatePickerDialog.picker(context, 1, 12, now.get(Calendar.MONTH) + 1, null);
		pickers.addView(year);
		pickers.addView(month);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pickers);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onDateTimeSet(year.getValue(), month.getValue());
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
