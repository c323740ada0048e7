/*
 * Draws one order on the order_detail layout for the detail screens. The constructor sets the
 * layout on the activity. load fetches the order and passes its lines to show, which fills the
 * header and one goods row per line. express then loads tracking steps into a list. Every view
 * lookup goes through the activity, so the constructor must run before any other method.
 */
package com.priverix.mmc.ui.order.itemclick;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.widget.MyListView;
import com.priverix.mmc.ui.order.ExpressReturnGoodsAdapter;
import com.priverix.mmc.ui.order.info.DeliverItemClickInfo;
import com.priverix.mmc.ui.order.info.ReturnGoodsItemClickInfo;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/** The views of the order_detail layout that the four detail screens share. */
class OrderDetail {
	private final BaseActivity activity;

	OrderDetail(BaseActivity activity, String status) {
		this.activity = activity;
		// setContentView must come first; the text calls below and every later lookup find views
		// only after it.
		activity.setContentView(R.layout.order_detail);
		text(R.id.tv_title, "订单详情");
		text(R.id.tv_status, status);
	}

	private void text(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * The order's fields (every goods line of the detail carries them) and a row per goods line; with express,
	 * the express block of the first line's order.
	 */
	void show(List<? extends ReturnGoodsItemClickInfo> infos, boolean express) {
		LinearLayout goods = (LinearLayout) activity.findViewById(R.id.linear_goods);
		// Clears earlier rows so that a second show does not duplicate the goods.
		goods.removeAllViews();
		for (ReturnGoodsItemClickInfo i : infos) {
			// The header fields are rewritten on every pass, and the last line's values stay on
			// screen.
			text(R.id.tv_contact_name, "收货人：" + i.getContact_name());
			text(R.id.tv_phone_num, i.getPhone_num());
			text(R.id.tv_address, i.getAddress());
			text(R.id.tv_order_title, "订单编号：" + i.getOrder_title());
			text(R.id.tv_create_time, "下单时间：" + i.getCreate_time());
			text(R.id.tv_pay_method, "支付方式：" + i.getPay_method());
			text(R.id.tv_total_number, "X" + i.getTotal_number());
			// Double.valueOf throws on null or non-numeric text. A line with a missing price
			// therefore stops show before its goods row and the express lookup are reached.
			text(R.id.tv_total_price, Utils.getPrice1(Double.valueOf(i.getTotal_price())));
			text(R.id.tv_postmoney, Utils.getPrice1(Double.valueOf(i.getPostMoney())));
			text(R.id.tv_real_pay, Utils.getPrice1(Double.valueOf(i.getActual_pay_money())));
			View row = activity.getLayoutInflater().inflate(R.layout.order_goods_item, goods, false);
			ImageLoader.getInstance().displayImage(i.getPicurl(), (ImageView) row.findViewById(R.id.iv_goods_img));
			((TextView) row.findViewById(R.id.tv_goods_name)).setText(i.getSubject());
			goods.addView(row);
		}
		// An empty list leaves the header as laid out and skips the express lookup, since there is
		// no first line to take order from.
		if (express && infos.size() > 0) {
			express(infos.get(0).getOrder());
		}
	}

	/** Loads the order and shows it, with the express block when express (shipped and received orders). */
	void load(String order_title, final boolean express) {
		// The dialog is dismissed only in onComplete, not in onSuccess or onFailure.
		activity.showLoadingDialog("加载中，请稍候...");
		OrderPresenter.GetDeliverItemInfo(activity, order_title, new OrderInterface.DeliverItemClickRequest() {
			@Override
			public void onSuccess(int type, List<DeliverItemClickInfo> infos) {
				show(infos, express);
			}

			@Override
			public void onFailure(int type, String Error) {
				activity.showCustomToast(Error);
			}

			@Override
			public void onComplete() {
				activity.dismissLoadingDialog();
			}
		});
	}

	/** The buyer's (is_seller 1) action button with this text; false for the seller, who has none. */
	boolean action(String text, View.OnClickListener listener) {
		// A missing is_seller extra counts as 1, so the button shows by default. Any other value
		// leaves the button hidden and its listener unset.
		if (activity.getIntent().getIntExtra("is_seller", 1) != 1) {
			return false;
		}
		Button button = (Button) activity.findViewById(R.id.btn_action);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
		return true;
	}

	/** Shows the express block with the order's tracking steps, or the server's message. */
	private void express(String order) {
		activity.findViewById(R.id.linear_express).setVisibility(View.VISIBLE);
		// A fresh adapter over an empty list. The steps arrive through add, which triggers the
		// redraw.
		final ExpressReturnGoodsAdapter adapter = new ExpressReturnGoodsAdapter(activity, new ArrayList<ReturnGoodsItemClickInfo>());
		((MyListView) activity.findViewById(R.id.lv_express_info)).setAdapter(adapter);
		OrderPresenter.GetReturnGoodsExpressInfo(activity, order, new OrderInterface.ExpreseeInfo() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, Object obj) {
				// A code other than 1 means obj is a message and is shown as text. String.valueOf
				// turns a null obj into "null".
				if (code != 1) {
					text(R.id.tv_express_status, String.valueOf(obj));
					return;
				}
				List<ReturnGoodsItemClickInfo> steps = (List<ReturnGoodsItemClickInfo>) obj;
				adapter.add(steps);
				if (steps.size() > 0) {
					// The last step fills the header. For example, with three steps, index 2
					// supplies the company, number, picture and latest status.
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

			// Nothing to undo here, because express shows no loading dialog.
			@Override
			public void onComplete() {
			}
		});
	}
}
