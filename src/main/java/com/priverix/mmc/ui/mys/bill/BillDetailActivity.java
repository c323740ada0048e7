/*
 * Fetches one bill by the id extra and fills the detail layout when the reply arrives. A status
 * other than 1 shows the server's info instead. Otherwise the sign of money decides the entry type
 * and is stripped from the amount shown.
 */
package com.priverix.mmc.ui.mys.bill;

import android.os.Bundle;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bill entry, by the String extra "id".
 */
public class BillDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_detail);
		((TextView) findViewById(R.id.tv_title)).setText("账单详情");
		// The request starts right in onCreate without a loading dialog, so the fields show their
		// layout defaults until the reply arrives.
		QHttpClient.PostConnection(mContext, Qurl.user_bill_detail, "id=" + getIntent().getStringExtra("id"),
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("status") != 1) {
								showCustomToast(json.getString("info"));
								return;
							}
							JSONObject bill = json.getJSONObject("bill");
							// An amount such as -12.50 shows as outgoing with ￥12.50; any amount
							// without a minus sign shows as incoming.
							String money = bill.getString("money");
							((TextView) findViewById(R.id.tv_type)).setText(money.contains("-") ? "转出" : "入账");
							((TextView) findViewById(R.id.tv_money)).setText("￥" + money.replaceAll("-", ""));
							((TextView) findViewById(R.id.tv_remark)).setText(bill.getString("remark"));
							((TextView) findViewById(R.id.tv_time)).setText(bill.getString("create_time"));
							((TextView) findViewById(R.id.tv_bill_id)).setText(bill.getString("id"));
						} catch (JSONException e) {
							showCustomToast("系统繁忙，请稍候再试");
						}
					}

					@Override
					public void onFailure() {
						showCustomToast("网络链接异常,请稍后再试");
					}
				});
	}
}
