/*
 * Shows the wallet balance screen and the entry point to withdrawals. On creation it wires the
 * views, then asks MysInfoPresenter for account info, which fills the balance text, the auto-buy
 * toggle and the visibility of the auto-buy row. Tapping the payout row opens a bottom dialog
 * whose first two buttons start ZhuanChuActivity with an "into" extra of "bank" or "zhifubao"
 * under request code 1. When that activity returns result code 1, account info is reloaded.
 * Flipping the toggle posts the new auto value to the user-info edit endpoint and toasts the
 * server's message.
 */
package com.priverix.mmc.ui.mys.yue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.mys.presenter.AccountInfo;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface;
import com.priverix.mmc.ui.mys.presenter.MysInfoPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: YuEActivity
 * @Description:余额
 * 
 */
public class YuEActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set from the server's auto flag on load and flipped by the user; a failed post does not
	 * change it back.
	 */
	private ToggleButton toggleBtn;
	private TextView tv_remain_money;
	/**
	 * Built on the first payout tap and reused afterwards, so its listeners are registered only
	 * once.
	 */
	Dialog payoutDialog;
	/**
	 * Shown only when the server reports auto_set as true.
	 */
	private View linear_autobuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_e);
		init();
	}

	private void init() {
		linear_autobuy = findViewById(R.id.linear_autobuy);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的钱包");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.linear_tixian).setOnClickListener(this);
		toggleBtn = (ToggleButton) findViewById(R.id.toggbtn_autobuy);
		toggleBtn.setOnClickListener(this);
		tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);
		// Runs last because its callback writes to the views looked up above.
		getAcountInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_tixian:
			showPayoutDialog();
			break;
		case R.id.toggbtn_autobuy:
			// A ToggleButton flips its checked state before the click listener runs, so isChecked
			// already holds the new value the user chose.
			if (toggleBtn.isChecked())
				switchAutoBuy(1);
			else
				switchAutoBuy(0);
			break;
		default:
			break;
		}
	}

	private void showPayoutDialog() {
		if (payoutDialog == null) {
			payoutDialog = new Dialog(mContext);
			// The transparent background leaves the dialog layout's own drawing as the only
			// visible frame.
			payoutDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			payoutDialog.setCanceledOnTouchOutside(true);
			payoutDialog.setContentView(R.layout.dialog_select_bank);
			payoutDialog.findViewById(R.id.btn1).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is cancelled before launching, so it is no longer open
							// when the user comes back.
							payoutDialog.cancel();
							Intent intent = new Intent();
							intent.putExtra("into", "bank");
							intent.setClass(mContext, ZhuanChuActivity.class);
							// Request code 1 is the only code onActivityResult acts on.
							startActivityForResult(intent, 1);

						}
					});
			payoutDialog.findViewById(R.id.btn2).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							payoutDialog.cancel();
							Intent intent = new Intent();
							intent.putExtra("into", "zhifubao");
							intent.setClass(mContext, ZhuanChuActivity.class);
							startActivityForResult(intent, 1);
						}
					});
			payoutDialog.findViewById(R.id.btn3).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							payoutDialog.cancel();
						}
					});
			// A MATCH_PARENT width with bottom gravity turns the dialog into a full-width sheet
			// pinned to the bottom of the screen.
			Window dialogWindow = payoutDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 窗口的宽度
			dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			dialogWindow.setAttributes(lp);
		}
		payoutDialog.show();
	}

	// 获取用户账户信息
	private void getAcountInfo() {
		MysInfoPresenter.AcountInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onSuccess(int code, Object objectInfos) {
				// Code 1 means objectInfos is an AccountInfo; any other code means it is a String
				// message to toast.
				if (code == 1) {
					AccountInfo acountInfo = (AccountInfo) objectInfos;
					String remain_money = Utils
							.getPrice2(acountInfo.totalnum);
					tv_remain_money.setText(remain_money + "元");
					toggleBtn.setChecked(acountInfo.auto);
					if (acountInfo.auto_set) {
						linear_autobuy.setVisibility(View.VISIBLE);
					} else {
						linear_autobuy.setVisibility(View.GONE);
					}
				} else {
					String info = (String) objectInfos;
					showCustomToast(info);
				}
			}

			@Override
			public void onFailure(String info) {
				showCustomToast(info);
			}
		});
	}

	private void switchAutoBuy(int isAuto) {
		// For example, a checked toggle sends "type=auto&value=1" and an unchecked one sends
		// "type=auto&value=0".
		String paramStr = "type=auto&value=" + isAuto;
		QHttpClient.PostConnection(mContext, Qurl.edituserinfo_res, paramStr,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// If the response has no "info" field, getString throws JSONException
							// and the generic busy message is shown instead.
							String info = jsonObject.getString("info");
							showCustomToast(info);

						} catch (JSONException e) {
							showCustomToast("系统繁忙，请稍候再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						showCustomToast("网络请求失败，请稍候再试");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result 1 refreshes the balance; a cancelled withdrawal leaves the
		// shown values as they were.
		switch (requestCode) {
		case 1:
			if (resultCode == 1)
				getAcountInfo();
			break;

		default:
			break;
		}
	}

}
