// A stand-in for the customised TimesSquare calendar library, which no registry serves: only the
// members the app calls, plus what it needs to lay out and show one month.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** One month: a title, a row of weekday names and a week per row; a cell tap goes to the listener. */
public class MonthView extends LinearLayout {
	public interface Listener {
		void handleClick(MonthCellDescriptor cell);
	}

	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private final TextView title;
	private final LinearLayout grid;
	private final Listener listener;

	public MonthView(Context context, Listener listener) {
		super(context);
		this.listener = listener;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 16, 0, 16);
		title.setTextColor(0xff444444);
		addView(title);
		LinearLayout names = row();
		for (String name : WEEKDAYS) {
			names.addView(cell(name, 0xff888888));
		}
		addView(names);
		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		addView(grid);
	}

	/** Shows the month titled monthTitle; cells holds its weeks, seven cells each, Sunday first. */
	public void init(String monthTitle, List<List<MonthCellDescriptor>> cells) {
		title.setText(monthTitle);
		grid.removeAllViews();
		for (List<MonthCellDescriptor> week : cells) {
			LinearLayout row = row();
			for (final MonthCellDescriptor c : week) {
				boolean has = c.isCurrentMonth() && !c.getManhour().equals("");
				TextView v = cell(c.getValue() + (has ? "\n" + c.getManhour() : "\n"),
						c.isCurrentMonth() ? 0xff444444 : 0xffcccccc);
				if (has) {
					v.setBackgroundColor(0xfffde3dd);
					v.setTextColor(0xfff4492f);
				}
				v.setTag(c);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.handleClick(c);
						}
					}
				});
				row.addView(v);
			}
			grid.addView(row);
		}
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		return row;
	}

	private TextView cell(String text, int color) {
		TextView v = new TextView(getContext());
		v.setText(text);
		v.setTextColor(color);
		v.setTextSize(12);
		v.setGravity(Gravity.CENTER);
		v.setPadding(0, 8, 0, 8);
		v.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return v;
	}
}
