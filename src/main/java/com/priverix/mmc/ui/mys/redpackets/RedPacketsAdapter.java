/*
 * Shows red-packet rows from a list the adapter owns. reset swaps in a copy of the given items,
 * add appends more, and both call notifyDataSetChanged so the ListView redraws. getView fills a
 * red_packets_item row for each position and reuses any recycled view.
 */
package com.priverix.mmc.ui.mys.redpackets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;

import java.util.ArrayList;

/**
 * Rows of red packets: picture, title, what it is good for, time and whether it can be used.
 */
public class RedPacketsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RedPacketsInfo> list = new ArrayList<RedPacketsInfo>();

	public RedPacketsAdapter(Context context) {
		mContext = context;
	}

	public void reset(ArrayList<RedPacketsInfo> items) {
		// Copies the items, so later changes to the caller's list reach the adapter only through
		// another reset.
		list = new ArrayList<RedPacketsInfo>(items);
		notifyDataSetChanged();
	}

	public void add(ArrayList<RedPacketsInfo> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RedPacketsInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.red_packets_item, null);
		}
		// Every field is set on each call, so a recycled row keeps nothing of an earlier packet.
		// The status reads 可使用 only when count is exactly "1"; null or "0" gives 不可使用.
		RedPacketsInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(info.title);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.name);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(info.time);
		((TextView) convertView.findViewById(R.id.tv_status)).setText("1".equals(info.count) ? "可使用" : "不可使用");
		ImageLoader.getInstance().displayImage(info.pic_url, (ImageView) convertView.findViewById(R.id.iv_pic));
		return convertView;
	}
}
