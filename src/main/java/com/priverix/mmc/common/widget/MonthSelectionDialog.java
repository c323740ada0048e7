/*
 * Lays out a year and a month NumberPicker side by side in the PickerDialog shell and reports both
 * when OK is pressed.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Picks a year and a month; the OK button hands them to the listener (month 1-12) and closes the dialog. */
public class MonthSelectionDialog extends PickerDialog {

	public interface OnDateSetListener {
		void onDateTimeSet(int year, int month);
	}

	public MonthSelectionDialog(Context context, final OnDateSetListener listener) {
		super(context);
		Calendar now = Calendar.getInstance();
		LinearLayout pickers = new LinearLayout(context);
		// The years run from ten years back up to the current one, and the picker starts on the
		// current year.
		final NumberPicker year = picker(context, now.get(Calendar.YEAR) - 10, now.get(Calendar.YEAR), now.get(Calendar.YEAR), null);
		// Calendar.MONTH is 0-based, so 1 is added to start on the current month within 1 to 12.
		final NumberPicker month = picker(context, 1, 12, now.get(Calendar.MONTH) + 1, null);
		pickers.addView(year);
		pickers.addView(month);
		content(pickers, () -> listener.onDateTimeSet(year.getValue(), month.getValue()));
	}
}
