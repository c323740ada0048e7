package com.priverix.mmc.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.ui.order.info.ReturnGoodsItemClickInfo;

import java.util.ArrayList;
import java.util.List;

/** The express tracking steps: time and context. */
public class ExpressReturnGoodsAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<ReturnGoodsItemClickInfo> list;

	public ExpressReturnGoodsAdapter(Context context, ArrayList<ReturnGoodsItemClickInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.express_item, parent, false);
		}
		ReturnGoodsItemClickInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(info.getTime());
		((TextView) convertView.findViewById(R.id.tv_context)).setText(info.getContext());
		return convertView;
	}

	public void add(List<ReturnGoodsItemClickInfo> infos) {
		list.addAll(infos);
		notifyDataSetChanged();
	}
}
