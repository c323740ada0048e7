/*
 * Binds ReceiveInfo rows with OrderRowAdapter's layout. The constructor only forwards the list and
 * the is_seller flag.
 */
package com.priverix.mmc.ui.order.adapter;

import android.content.Context;

import com.priverix.mmc.ui.order.info.ReceiveInfo;

import java.util.List;

public class ReceiveAdapter extends OrderRowAdapter<ReceiveInfo> {
	public ReceiveAdapter(Context context, List<ReceiveInfo> list, int is_seller) {
		super(context, list, is_seller);
	}
}
