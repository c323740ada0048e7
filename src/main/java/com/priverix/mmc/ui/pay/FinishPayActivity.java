/*
 * Shows the payment-success screen, which doubles as a recharge-success screen when the intent's
 * is_recharge is 1. It also offers two WeChat share buttons. initViews creates and registers the
 * WeChat API, copies the order_title extra into the session and builds a ProductShareDialog around
 * that API and Qurl.aboutshare. The share icons then call toWX or toWXF on that one dialog. The
 * return and view-orders buttons behave as on the failure screen.
 */
package com.priverix.mmc.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.MainActivity;
import com.priverix.mmc.ui.mys.bill.BillActivity;
import com.priverix.mmc.ui.order.OrderActivity;
import com.priverix.mmc.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class FinishPayActivity extends BaseActivity implements View.OnClickListener {
	private TextView btn_vieworders;
	private TextView btn_return;
	private TextView tv_title;
	/**
	 * 1 means recharge; the default 0 applies when the extra is missing.
	 */
	int is_recharge;
	private ProductShareDialog shareDialog;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finishpay);
		is_recharge = getIntent().getIntExtra("is_recharge", 0);
		initViews();
		initEvents();
	}

	private void initViews() {
		// The API is created and registered with the same app id before shareDialog receives it
		// below, so this must stay ahead of the dialog construction.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		btn_vieworders = (TextView) findViewById(R.id.btn_vieworders);
		btn_vieworders.setOnClickListener(this);
		btn_return = (TextView) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付");
		// getStringExtra yields null when order_title is absent, so the session may be given null.
		mSession.setShareOrderTitle(getIntent().getStringExtra("order_title"));
		// A single dialog instance is built once here and reused by both share icons.
		shareDialog = new ProductShareDialog(mContext, api, Qurl.aboutshare, "", null);
		findViewById(R.id.iv_wx_f).setOnClickListener(this);
		findViewById(R.id.iv_wx).setOnClickListener(this);
		if (is_recharge == 1) {
			btn_vieworders.setText("查看账单");
			tv_title.setText("充值");
			TextView mTextView = (TextView) findViewById(R.id.textView1);
			mTextView.setText("充值成功");
		}
	}

	private void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			Intent mainIntent = new Intent(mContext, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		case R.id.btn_vieworders:
			Intent intent = new Intent();
			// Recharge leads to the bill screen; otherwise OrderActivity is opened with is_seller
			// 1, and this screen is finished either way.
			if (is_recharge == 1) {
				intent.setClass(mContext, BillActivity.class);
			} else {
				intent.putExtra("is_seller", 1);
				intent.setClass(mContext, OrderActivity.class);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.iv_wx:
			// The toast is shown before the share call starts.
			Utils.showCustomToast(mContext, "请稍候");
			shareDialog.toWX();
			break;
		case R.id.iv_wx_f:
			Utils.showCustomToast(mContext, "请稍候");
			shareDialog.toWXF();
			break;
		default:
			break;
		}
	}

}
