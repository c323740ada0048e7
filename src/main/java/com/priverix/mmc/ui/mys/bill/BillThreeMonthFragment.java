/*
 * The same paged bill list, with act_type=2 instead of 1.
 */
package com.priverix.mmc.ui.mys.bill;

/**
 * 近三个月
 */
public class BillThreeMonthFragment extends BillThisMonthFragment {
	@Override
	protected String params() {
		return "act_type=2";
	}
}
