package com.priverix.mmc.ui.order.itemclick;

import android.os.Bundle;

import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.order.info.ComfirmItemClickInfo;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.List;

/** A received order: goods, totals, express tracking (extras order_title, is_seller). */
public class ConfirmItemClickActivity extends BaseActivity {
	private OrderDetail detail;
	private String order_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = new OrderDetail(this, "已收货");
		order_title = getIntent().getStringExtra("order_title");
		showLoadingDialog("加载中，请稍候...");
		OrderPresenter.GetComfirmItemInfo(mContext, order_title, new OrderInterface.ComfirmItemClickRequest() {
			@Override
			public void onSuccess(int type, List<ComfirmItemClickInfo> infos) {
				detail.show(infos, true);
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
