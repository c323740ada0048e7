package com.priverix.mmc.ui.order.itemclick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.order.info.DeliverItemClickInfo;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.List;

/** An unpaid order (extras order_title, is_seller): its goods and totals; the buyer pays it here (result 1). */
public class PayItemClickActivity extends BaseActivity implements View.OnClickListener {
	private OrderDetail detail;
	private String order_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = new OrderDetail(this, "待付款");
		order_title = getIntent().getStringExtra("order_title");
		if (getIntent().getIntExtra("is_seller", 1) == 1) {
			findViewById(R.id.rg_pay).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_action).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_action)).setText("立即支付");
			findViewById(R.id.btn_action).setOnClickListener(this);
		}
		showLoadingDialog("加载中，请稍候...");
		OrderPresenter.GetDeliverItemInfo(mContext, order_title, new OrderInterface.DeliverItemClickRequest() {
			@Override
			public void onSuccess(int type, List<DeliverItemClickInfo> infos) {
				detail.clearGoods();
				for (DeliverItemClickInfo i : infos) {
					detail.show(i.getContact_name(), i.getPhone_num(), i.getAddress(), i.getOrder_title(), i.getCreate_time(),
							i.getPay_method(), i.getTotal_number(), i.getTotal_price(), i.getPostMoney(), i.getActual_pay_money());
					detail.addGoods(i.getPicurl(), i.getSubject());
				}
			}

			@Override
			public void onFailure(int type, String Error) {
				showCustomToast(Error);
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		showLoadingDialog("支付中，请稍候...");
		OrderPresenter.PayOrder(mContext, order_title, 3, new OrderInterface.PayItemClickRequest() {
			@Override
			public void onSuccess(int type, Object obj, String... args) {
				showCustomToast(String.valueOf(obj));
				setResult(1);
				finish();
			}

			@Override
			public void onFailure(int type, String Error) {
				showCustomToast(Error);
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
}
