/*
 * Binds one order row per position onto order_item. For each row it picks either the plain status
 * label or the underlined returning label. The subclasses only fix the row type.
 */
package com.priverix.mmc.ui.order.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.ui.order.info.OrderRowInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The order list rows on order_item, as ReturnGoodsAdapter draws them. It keeps the caller's list, so add
 * and clear change it; is_seller 1 hides the customer line.
 */
abstract class OrderRowAdapter<T extends OrderRowInfo> extends RowsAdapter<T> {
	private final int is_seller;

	OrderRowAdapter(Context context, List<T> list, int is_seller) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null
		// list is kept as it is, not copied.
		super(context, list == null ? new ArrayList<T>() : list);
		this.is_seller = is_seller;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_item, parent, false);
		}
		// The count text is cleared when num is exactly "1" and otherwise reads 等N件. For example,
		// num "3" gives 等3件.
		T info = list.get(position);
		ImageLoader.getInstance().displayImage(info.getPicurl(), (ImageView) convertView.findViewById(R.id.iv_goods_img));
		((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(info.getSubject());
		((TextView) convertView.findViewById(R.id.tv_goods_number)).setText("1".equals(info.getNum()) ? null : "等" + info.getNum() + "件");
		((TextView) convertView.findViewById(R.id.tv_goods_sum_price)).setText("总额：￥" + info.getActual_pay_money());
		TextView status = (TextView) convertView.findViewById(R.id.tv_goods_status);
		TextView returning = (TextView) convertView.findViewById(R.id.tv_goods_status_another_1);
		// Only the exact text 退货中 picks the returning label. Both visibilities are set on every
		// bind because a recycled row may come from the other case.
		boolean back = "退货中".equals(info.getIs_pay_change());
		status.setVisibility(back ? View.GONE : View.VISIBLE);
		returning.setVisibility(back ? View.VISIBLE : View.GONE);
		(back ? returning : status).setText(info.getIs_pay_change());
		// Applied on every bind, so the returning label carries the underline whichever row the
		// view was recycled from.
		returning.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) convertView.findViewById(R.id.tv_goods_date)).setText(info.getCreate_time());
		TextView contact = (TextView) convertView.findViewById(R.id.tv_contact_num);
		contact.setVisibility(is_seller == 1 ? View.GONE : View.VISIBLE);
		contact.setText("顾客：" + info.getContact_num());
		return convertView;
	}

	/**
	 * Empties the shared list without notifyDataSetChanged, so the caller's list is emptied too.
	 * The redraw waits for the next add.
	 */
	public void clear() {
		list.clear();
	}
}
