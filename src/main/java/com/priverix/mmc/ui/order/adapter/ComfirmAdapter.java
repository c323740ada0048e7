/*
 * Binds ComfirmInfo rows with OrderRowAdapter's layout. The constructor only forwards the list and
 * the is_seller flag.
 */
package com.priverix.mmc.ui.order.adapter;

import android.content.Context;

import com.priverix.mmc.ui.order.info.ComfirmInfo;

import java.util.List;

public class ComfirmAdapter extends OrderRowAdapter<ComfirmInfo> {
	public ComfirmAdapter(Context context, List<ComfirmInfo> list, int is_seller) {
		super(context, list, is_seller);
	}
}
