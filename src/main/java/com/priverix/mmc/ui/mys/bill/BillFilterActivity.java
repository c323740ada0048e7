/*
 * Shows the bills of one picked date. It builds a yyyy-MM-dd string from the int extras, uses it
 * as the title and passes it to a BillDayFragment, which reuses the paged bill list with the day
 * URL.
 */
package com.priverix.mmc.ui.mys.bill;

import android.os.Bundle;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseFragmentActivity;
import com.priverix.mmc.common.util.Qurl;

/**
 * The bills of the date picked in BillActivity's filter (int extras year, month 1-based, day).
 */
public class BillFilterActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_filter);
		// %02d pads month and day, so month 3 and day 7 appear as -03-07 after the year.
		String date = String.format("%d-%02d-%02d", getIntent().getIntExtra("year", 0),
				getIntent().getIntExtra("month", 0), getIntent().getIntExtra("day", 0));
		((TextView) findViewById(R.id.tv_title)).setText(date);
		// The fragment is added only on first creation; after a recreation the fragment manager
		// restores the existing one.
		if (savedInstanceState == null) {
			BillDayFragment fragment = new BillDayFragment();
			Bundle args = new Bundle();
			args.putString("date", date);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fl_bills, fragment).commit();
		}
	}

	/** The bill list of one date (argument "date", yyyy-MM-dd). */
	public static class BillDayFragment extends BillThisMonthFragment {
		@Override
		protected String url() {
			return Qurl.user_bill_day;
		}

		@Override
		protected String params() {
			return "date=" + getArguments().getString("date");
		}
	}
}
