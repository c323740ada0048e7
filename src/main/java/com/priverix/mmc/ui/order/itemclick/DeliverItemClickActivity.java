/*
 * Hands everything to OrderDetail. Its constructor sets the layout with status 待发货, and load with
 * false skips the express block.
 */
package com.priverix.mmc.ui.order.itemclick;

import android.os.Bundle;

import com.priverix.mmc.base.BaseActivity;

/** A paid order awaiting shipment: goods, address, totals (extras order_title, is_seller). */
public class DeliverItemClickActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new OrderDetail(this, "待发货").load(getIntent().getStringExtra("order_title"), false);
	}
}
