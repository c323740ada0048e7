package com.priverix.mmc.ui.order.itemclick;

import android.os.Bundle;

import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.order.info.DeliverItemClickInfo;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.List;

/** A paid order awaiting shipment: goods, address, totals (extras order_title, is_seller). */
public class DeliverItemClickActivity extends BaseActivity {
	private OrderDetail detail;
	private String order_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = new OrderDetail(this, "待发货");
		order_title = getIntent().getStringExtra("order_title");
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
}
