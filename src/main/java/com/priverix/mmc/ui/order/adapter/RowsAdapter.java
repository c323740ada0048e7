/*
 * Base class for the order adapters. It holds one LayoutInflater and the caller's list, answers
 * count, item and id from that list, and leaves getView to subclasses.
 */
package com.priverix.mmc.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** An adapter over the caller's list, so add changes it; the subclass draws the rows. */
public abstract class RowsAdapter<T> extends BaseAdapter {
	protected final LayoutInflater inflater;
	protected final List<T> list;

	protected RowsAdapter(Context context, List<T> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not values tied to an item, so a clear followed by a new add reuses
		// them.
		return position;
	}

	public void add(List<T> infos) {
		list.addAll(infos);
		notifyDataSetChanged();
	}
}
