/*
 * Turns each ManHour month into a MonthView grid for a list. getView builds the weeks cell by cell
 * with a Calendar, looks up each in-month day in mh.days, then passes the title and weeks to
 * MonthView.init. clear and add empty or extend the months and refresh the list.
 */
package com.priverix.mmc.ui.mylibrary.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month calendar per row. Each day of the month carries that day's amount from ManHour.days, "" when
 * absent; days of the neighbouring months carry "".
 */
public class ManHourAdapter extends BaseAdapter {
	private Context mContext;
	private MonthView.Listener listener;
	private ArrayList<ManHour> months = new ArrayList<ManHour>();

	/** today is not used yet and may be null. */
	public ManHourAdapter(Context context, MonthView.Listener listener, Calendar today) {
		this.mContext = context;
		this.listener = listener;
	}

	public void clear() {
		months.clear();
		notifyDataSetChanged();
	}

	public void add(ArrayList<ManHour> list) {
		months.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public Object getItem(int position) {
		return months.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is reused only when it is a MonthView; init then repaints it for this
		// month.
		MonthView view = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(mContext, listener);
		ManHour mh = months.get(position);
		Calendar cal = Calendar.getInstance();
		// Clearing drops the current time of day, so every cell's date falls at midnight.
		cal.clear();
		// Calendar months are 0-based, while ManHour.month is 1-based.
		cal.set(mh.year, mh.month - 1, 1);
		// Back to the Sunday on or before the 1st, then whole weeks until the month is done.
		cal.add(Calendar.DAY_OF_MONTH, 1 - cal.get(Calendar.DAY_OF_WEEK));
		List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();
		// The loop continues while the day after a finished week still falls in the month: a
		// 30-day month that starts on a Saturday begins its grid six days earlier and needs six
		// rows.
		do {
			List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
			for (int i = 0; i < 7; i++) {
				boolean inMonth = cal.get(Calendar.MONTH) == mh.month - 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				String money = inMonth ? mh.days.get(day) : null;
				week.add(new MonthCellDescriptor(cal.getTime(), inMonth, day, money == null ? "" : money));
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			weeks.add(week);
		} while (cal.get(Calendar.MONTH) == mh.month - 1);
		view.init(mh.year + "年" + mh.month + "月", weeks);
		return view;
	}
}
