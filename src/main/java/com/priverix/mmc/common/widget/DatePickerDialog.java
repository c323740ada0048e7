package com.priverix.mmc.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks a year, a month or "全部" (0: the whole year) and a day or "全部" (0: the whole month). The OK
 * button hands them to the listener (month 1-based) and closes the dialog.
 */
public class DatePickerDialog extends Dialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int monthOfYear, int day);
	}

	public DatePickerDialog(Context context, final OnDateTimeSetListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Calendar now = Calendar.getInstance();
		LinearLayout pickers = new LinearLayout(context);
		final NumberPicker year = picker(context, now.get(Calendar.YEAR) - 10, now.get(Calendar.YEAR), now.get(Calendar.YEAR), null);
		final NumberPicker month = picker(context, 0, 12, now.get(Calendar.MONTH) + 1, labels("月", 12));
		final NumberPicker day = picker(context, 0, 31, now.get(Calendar.DAY_OF_MONTH), labels("日", 31));
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// No day without a month, and no day past the month's end.
				day.setEnabled(month.getValue() != 0);
				if (month.getValue() != 0) {
					Calendar c = Calendar.getInstance();
					c.clear();
					c.set(year.getValue(), month.getValue() - 1, 1);
					int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
					if (day.getValue() > last) {
						day.setValue(last);
					}
				}
			}
		};
		year.setOnValueChangedListener(days);
		month.setOnValueChangedListener(days);
		day.setOnValueChangedListener(days);
		pickers.addView(year);
		pickers.addView(month);
		pickers.addView(day);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pickers);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				int m = month.getValue();
				listener.onDateTimeSet(year.getValue(), m, m == 0 ? 0 : day.getValue());
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	static NumberPicker picker(Context context, int min, int max, int value, String[] labels) {
		NumberPicker p = new NumberPicker(context);
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setDisplayedValues(labels);
		p.setValue(value);
		p.setWrapSelectorWheel(false);
		p.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return p;
	}

	/** "全部", "1月", ... "n月". */
	private static String[] labels(String unit, int n) {
		String[] s = new String[n + 1];
		s[0] = "全部";
		for (int i = 1; i <= n; i++) {
			s[i] = i + unit;
		}
		return s;
	}
}
