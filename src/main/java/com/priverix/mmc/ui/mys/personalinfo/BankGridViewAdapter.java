/*
 * Adapts a list of BankGridViewInfo to a grid: each cell shows the bank's name and a logo loaded
 * through the shared image loader. resetList swaps in a new list and redraws the grid.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.ui.mys.info.BankGridViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The supported banks in the bind screen's grid: a logo and the bank's name each.
 */
public class BankGridViewAdapter extends BaseAdapter {
	private List<BankGridViewInfo> list;
	private LayoutInflater inflater;

	public BankGridViewAdapter(Context context, List<BankGridViewInfo> list) {
		// A null list at construction becomes an empty one, so getCount returns 0.
		this.list = list != null ? list : new ArrayList<BankGridViewInfo>();
		inflater = LayoutInflater.from(context);
	}

	public void resetList(List<BankGridViewInfo> list) {
		// The grid now reads the given list object itself.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankGridViewInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when no recycled view is offered; a reused cell gets this
		// position's name and logo written over it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_grid_item, parent, false);
		}
		BankGridViewInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(info.getBank_name());
		ImageLoader.getInstance().displayImage(info.getBank_img_url(), (ImageView) convertView.findViewById(R.id.iv_bank_logo));
		return convertView;
	}
}
