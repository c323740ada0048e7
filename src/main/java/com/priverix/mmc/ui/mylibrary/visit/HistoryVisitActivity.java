/*
 * Reuses the income frame and TodayVisitActivity.load with the history visit URL, so it differs
 * from the today screen only in its title and endpoint.
 */
package com.priverix.mmc.ui.mylibrary.visit;

import android.os.Bundle;

import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.mylibrary.income.IncomeActivity;

/** Visits to the member's shop before today, day by day; its title switches screens. */
public class HistoryVisitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IncomeActivity.frame(this, "历史访问（次）");
		TodayVisitActivity.load(this, Qurl.visit_history);
	}
}
