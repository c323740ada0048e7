// A stand-in for the customised TimesSquare calendar library, which no registry serves: only the
// members the app calls, plus what its MonthView needs to lay out a month.
package com.squareup.timessquare;

import java.util.Date;

/** One day cell of a month: its date, its day number, whether it lies in the shown month, and its amount. */
public class MonthCellDescriptor {
	private final Date date;
	private final int value;
	private final boolean currentMonth;
	private final String manhour;

	public MonthCellDescriptor(Date date, boolean currentMonth, int value, String manhour) {
		this.date = date;
		this.currentMonth = currentMonth;
		this.value = value;
		this.manhour = manhour == null ? "" : manhour;
	}

	public Date getDate() {
		return date;
	}

	public int getValue() {
		return value;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	/** The day's amount, "" when none (never null). */
	public String getManhour() {
		return manhour;
	}
}
