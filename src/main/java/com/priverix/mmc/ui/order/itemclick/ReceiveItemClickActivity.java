/*
 * Shows one shipped order through an OrderDetail and lets the buyer confirm its receipt with that
 * detail's action button. On success the result code is set to 1 and the screen closes. On failure
 * the server's message is shown and the screen stays open.
 */
package com.priverix.mmc.ui.order.itemclick;

import android.os.Bundle;
import android.view.View;

import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.order.info.ReceiveItemClickInfo;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.List;

/** A shipped order: goods, address, express tracking; the buyer confirms its receipt here (extras order_title, is_seller). */
public class ReceiveItemClickActivity extends BaseActivity implements View.OnClickListener {
	private String order_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderDetail detail = new OrderDetail(this, "待收货");
		order_title = getIntent().getStringExtra("order_title");
		detail.action("确认收货", this);
		detail.load(order_title, true);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed only in onComplete, which the presenter runs once after either
		// success or failure, so the dialog never stays up.
		showLoadingDialog("请稍候...");
		OrderPresenter.ConfirmReceipt(mContext, order_title, new OrderInterface.ReceiveItemClickRequest() {
			@Override
			public void onSuccess(int type, List<ReceiveItemClickInfo> infos) {
				showCustomToast("确认收货成功");
				// Result code 1 is set only on success; a failure keeps the screen open with the
				// message shown, so the tap can be repeated.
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
