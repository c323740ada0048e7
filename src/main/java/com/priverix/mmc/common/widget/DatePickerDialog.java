/*
 * Lays out year, month and day NumberPickers side by side inside the PickerDialog shell. One
 * change listener is shared by all three and keeps the day picker consistent with the chosen year
 * and month. The OK action reads the three values.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks a year, a month or "全部" (0: the whole year) and a day or "全部" (0: the whole month). The OK
 * button hands them to the listener (month 1-based) and closes the dialog.
 */
public class DatePickerDialog extends PickerDialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int monthOfYear, int day);
	}

	public DatePickerDialog(Context context, final OnDateTimeSetListener listener) {
		super(context);
		Calendar now = Calendar.getInstance();
		LinearLayout pickers = new LinearLayout(context);
		// The years run from ten years back up to the current one, and the picker starts on the
		// current year.
		final NumberPicker year = picker(context, now.get(Calendar.YEAR) - 10, now.get(Calendar.YEAR), now.get(Calendar.YEAR), null);
		// Value 0 is the whole-year entry, so the picker value equals the 1-based month and the
		// labels index straight by value (13 labels for 0 to 12).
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
					// Setting day 1 of the chosen month lets getActualMaximum report that month's
					// length, leap years included. Example: year 2024 and month 2 give 29, so a
					// day of 31 drops to 29.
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
		// A day is sent only together with a month. With the whole year chosen, day is sent as 0
		// whatever the day picker shows.
		content(pickers, () -> listener.onDateTimeSet(year.getValue(), month.getValue(), month.getValue() == 0 ? 0 : day.getValue()));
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
