/*
 * Hands everything to OrderDetail. Its constructor sets the layout with status 已收货, and load with
 * true also fetches tracking.
 */
package com.priverix.mmc.ui.order.itemclick;

import android.os.Bundle;

import com.priverix.mmc.base.BaseActivity;

/** A received order: goods, totals, express tracking (extras order_title, is_seller). */
public class ConfirmItemClickActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new OrderDetail(this, "已收货").load(getIntent().getStringExtra("order_title"), true);
	}
}
