/*
 * Binds PayInfo rows with OrderRowAdapter's layout. The constructor only forwards the list and the
 * is_seller flag.
 */
package com.priverix.mmc.ui.order.adapter;

import android.content.Context;

import com.priverix.mmc.ui.order.info.PayInfo;

import java.util.List;

public class PayAdapter extends OrderRowAdapter<PayInfo> {
	public PayAdapter(Context context, List<PayInfo> list, int is_seller) {
		super(context, list, is_seller);
	}
}
