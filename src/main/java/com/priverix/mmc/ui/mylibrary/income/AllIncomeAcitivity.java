/*
 * Builds the shared income frame, then loads the total profit over all time, grouped by month,
 * through IncomeActivity.load with an empty date string.
 */
package com.priverix.mmc.ui.mylibrary.income;

import android.os.Bundle;

import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.profit.ProfitPresenter;

/** The accumulated income, month by month; its title switches screens. */
public class AllIncomeAcitivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IncomeActivity.frame(this, "累计收益（元）");
		IncomeActivity.load(this, ProfitPresenter.LOOK_MONTH, ProfitPresenter.TIME_ALL, "");
	}
}
