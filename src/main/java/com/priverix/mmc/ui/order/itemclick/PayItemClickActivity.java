/*
 * Pays an unpaid order from the detail screen. OrderDetail draws the order, the action button
 * starts payment, and PaySuccess or PayFailure from the WxPayActivity flow end it.
 */
package com.priverix.mmc.ui.order.itemclick;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.priverix.mmc.R;
import com.priverix.mmc.alipay.AliPayUtil;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;
import com.priverix.mmc.wxapi.WxPayActivity;

/**
 * An unpaid order (extras order_title, is_seller): its goods and totals; the buyer pays it here from the
 * balance, by WeChat or by Alipay (result 1).
 */
public class PayItemClickActivity extends WxPayActivity implements View.OnClickListener {
	private String order_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderDetail detail = new OrderDetail(this, "待付款");
		order_title = getIntent().getStringExtra("order_title");
		// The pay choices appear only together with the button, so only is_seller 1 ever reaches
		// onClick.
		if (detail.action("立即支付", this)) {
			findViewById(R.id.rg_pay).setVisibility(View.VISIBLE);
		}
		detail.load(order_title, false);
	}

	@Override
	public void onClick(View v) {
		int checked = ((RadioGroup) findViewById(R.id.rg_pay)).getCheckedRadioButtonId();
		// rb_ali sends 1 and rb_wx sends 5. Any other id, including -1 when nothing is checked,
		// sends 3.
		final int method = checked == R.id.rb_ali ? 1 : checked == R.id.rb_wx ? 5 : 3;
		showLoadingDialog("支付中，请稍候...");
		OrderPresenter.PayOrder(mContext, order_title, method, new OrderInterface.PayItemClickRequest() {
			@Override
			public void onSuccess(int type, Object obj, String... args) {
				// Type 1 goes straight to PaySuccess. Otherwise method 1 passes obj to Alipay as a
				// string, and every other method reads three strings from args for Wxpay.
				if (type == 1) {
					PaySuccess(order_title);
				} else if (method == 1) {
					new AliPayUtil(PayItemClickActivity.this, new AliPayUtil.onAliPayListener() {
						@Override
						public void onSuccess(String msg) {
							PaySuccess(order_title);
						}

						@Override
						public void onFailure(String msg) {
							PayFailure();
						}
					}).pay((String) obj);
				} else {
					Wxpay(args[0], args[1], args[2], Qurl.wxpay);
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
	public void PaySuccess(String orderId) {
		showCustomToast("支付成功");
		// setResult comes before finish so the caller receives it.
		setResult(1);
		finish();
	}

	@Override
	public void PayFailure() {
		showCustomToast("支付失败");
	}
}
