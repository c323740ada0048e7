/*
 * Binds AllInfo rows with OrderRowAdapter's layout. The constructor only forwards the list and the
 * is_seller flag.
 */
package com.priverix.mmc.ui.order.adapter;

import android.content.Context;

import com.priverix.mmc.ui.order.info.AllInfo;

import java.util.List;

public class AllAdapter extends OrderRowAdapter<AllInfo> {
	public AllAdapter(Context context, List<AllInfo> list, int is_seller) {
		super(context, list, is_seller);
	}
}
