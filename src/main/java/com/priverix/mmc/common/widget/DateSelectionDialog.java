/*
 * Wraps a platform DatePicker in the PickerDialog shell and reports its date when OK is pressed.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog. The OK button hands the chosen date to the listener (month 1-based) and
 * closes the dialog.
 */
public class DateSelectionDialog extends PickerDialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day);
	}

	public DateSelectionDialog(Context context, final OnDateTimeSetListener listener) {
		super(context);
		final DatePicker picker = new DatePicker(context);
		// DatePicker months are 0-based, so 1 is added. Example: getMonth() 0 is reported as 1,
		// January.
		content(picker, () -> listener.onDateTimeSet(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
	}
}
