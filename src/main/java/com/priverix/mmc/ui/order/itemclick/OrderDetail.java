package com.priverix.mmc.ui.order.itemclick;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.common.widget.MyListView;
import com.priverix.mmc.ui.order.ExpressReturnGoodsAdapter;
import com.priverix.mmc.ui.order.info.ReturnGoodsItemClickInfo;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/** The views of the order_detail layout that the four detail screens share. */
class OrderDetail {
	private final Activity activity;

	OrderDetail(Activity activity, String status) {
		this.activity = activity;
		activity.setContentView(R.layout.order_detail);
		text(R.id.tv_title, "订单详情");
		text(R.id.tv_status, status);
	}

	private void text(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The order's fields; every goods line of the detail carries them. */
	void show(String contact_name, String phone_num, String address, String order_title, String create_time,
			String pay_method, String total_number, String total_price, String postmoney, String actual_pay) {
		text(R.id.tv_contact_name, "收货人：" + contact_name);
		text(R.id.tv_phone_num, phone_num);
		text(R.id.tv_address, address);
		text(R.id.tv_order_title, "订单编号：" + order_title);
		text(R.id.tv_create_time, "下单时间：" + create_time);
		text(R.id.tv_pay_method, "支付方式：" + pay_method);
		text(R.id.tv_total_number, "X" + total_number);
		text(R.id.tv_total_price, "￥" + String.format("%.2f", Double.valueOf(total_price)));
		text(R.id.tv_postmoney, "￥" + String.format("%.2f", Double.valueOf(postmoney)));
		text(R.id.tv_real_pay, "￥" + String.format("%.2f", Double.valueOf(actual_pay)));
	}

	void clearGoods() {
		((LinearLayout) activity.findViewById(R.id.linear_goods)).removeAllViews();
	}

	void addGoods(String picurl, String subject) {
		LinearLayout parent = (LinearLayout) activity.findViewById(R.id.linear_goods);
		View row = activity.getLayoutInflater().inflate(R.layout.order_goods_item, parent, false);
		ImageLoader.getInstance().displayImage(picurl, (ImageView) row.findViewById(R.id.iv_goods_img));
		((TextView) row.findViewById(R.id.tv_goods_name)).setText(subject);
		parent.addView(row);
	}

	/** Shows the express block with the order's tracking steps, or the server's message. */
	void express(String order) {
		activity.findViewById(R.id.linear_express).setVisibility(View.VISIBLE);
		final ExpressReturnGoodsAdapter adapter = new ExpressReturnGoodsAdapter(activity, new ArrayList<ReturnGoodsItemClickInfo>());
		((MyListView) activity.findViewById(R.id.lv_express_info)).setAdapter(adapter);
		OrderPresenter.GetReturnGoodsExpressInfo(activity, order, new OrderInterface.ExpreseeInfo() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, Object obj) {
				if (code != 1) {
					text(R.id.tv_express_status, String.valueOf(obj));
					return;
				}
				List<ReturnGoodsItemClickInfo> steps = (List<ReturnGoodsItemClickInfo>) obj;
				adapter.add(steps);
				if (steps.size() > 0) {
					ReturnGoodsItemClickInfo last = steps.get(steps.size() - 1);
					text(R.id.tv_express_name, last.getCom());
					text(R.id.tv_express_no, "运单编号：" + last.getNu());
					ImageLoader.getInstance().displayImage(last.getExpress_picurl(), (ImageView) activity.findViewById(R.id.iv_express));
					text(R.id.tv_express_status, last.getContext());
				}
			}

			@Override
			public void onFailure(int code, String info) {
				text(R.id.tv_express_status, info);
			}

			@Override
			public void onComplete() {
			}
		});
	}
}
