package com.priverix.mmc.ui.order.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The order list rows on order_item, as ReturnGoodsAdapter draws them. It keeps the caller's list, so add
 * and clear change it; is_seller 1 hides the customer line.
 */
abstract class OrderRowAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<T> list;
	private final int is_seller;

	OrderRowAdapter(Context context, List<T> list, int is_seller) {
		this.list = list == null ? new ArrayList<T>() : list;
		this.is_seller = is_seller;
		inflater = LayoutInflater.from(context);
	}

	/** picurl, subject, num, actual_pay_money, is_pay_change, create_time, contact_num of a row. */
	abstract String[] fields(T info);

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
			convertView = inflater.inflate(R.layout.order_item, parent, false);
		}
		String[] f = fields(list.get(position));
		ImageLoader.getInstance().displayImage(f[0], (ImageView) convertView.findViewById(R.id.iv_goods_img));
		((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(f[1]);
		((TextView) convertView.findViewById(R.id.tv_goods_number)).setText("1".equals(f[2]) ? null : "等" + f[2] + "件");
		((TextView) convertView.findViewById(R.id.tv_goods_sum_price)).setText("总额：￥" + f[3]);
		TextView status = (TextView) convertView.findViewById(R.id.tv_goods_status);
		TextView returning = (TextView) convertView.findViewById(R.id.tv_goods_status_another_1);
		boolean back = "退货中".equals(f[4]);
		status.setVisibility(back ? View.GONE : View.VISIBLE);
		returning.setVisibility(back ? View.VISIBLE : View.GONE);
		(back ? returning : status).setText(f[4]);
		returning.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) convertView.findViewById(R.id.tv_goods_date)).setText(f[5]);
		TextView contact = (TextView) convertView.findViewById(R.id.tv_contact_num);
		contact.setVisibility(is_seller == 1 ? View.GONE : View.VISIBLE);
		contact.setText("顾客：" + f[6]);
		return convertView;
	}

	public void add(List<T> infos) {
		list.addAll(infos);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
	}
}
