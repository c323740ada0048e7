/*
 * Shows one bound card from the extras that BankCardListActivity sends (logo URL, bank name, tail
 * digits, holder name) and lets the user unbind it. The delete link opens a confirmation dialog at
 * the bottom of the screen. Its btn1 sends bind_id with the card's bank_id through
 * MysInfoPresenter.UnbindBankCard, and btn2 just closes it. A successful unbind sets result 1 and
 * finishes, which makes the list screen reload.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface;
import com.priverix.mmc.ui.mys.presenter.MysInfoPresenter;

public class BankDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView img_bank;
	private TextView tv_right, tv_bank_name, tv_bank_tail, tv_user_name;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_detail);
		((TextView) findViewById(R.id.tv_title)).setText("银行卡详情");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("删除");
		tv_right.setOnClickListener(this);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_tail = (TextView) findViewById(R.id.tv_bank_tail);
		img_bank = (ImageView) findViewById(R.id.img_bank);
		tv_bank_tail.setText("尾号" + getIntent().getStringExtra("bank_weihao")
				+ "   储蓄卡");
		ImageLoader.getInstance().displayImage(
				getIntent().getStringExtra("img_url"), img_bank);
		tv_bank_name.setText("中国" + getIntent().getStringExtra("bank_name"));
		tv_user_name.setText(getIntent().getStringExtra("user_name"));

	}

	/**
	 * Both outcomes show the message passed as objectInfos, but only code 1 also sets the result
	 * and closes the screen.
	 */
	private void UnbindBankCard() {

		MysInfoPresenter.UnbindBankCard(mContext, "bind_id="+getIntent().getStringExtra("bank_id"),
				new MysInfoInterface.MysInfoRequest() {

					@Override
					public void onSuccess(int code, Object objectInfos) {
						if (code == 1) {
							String info = (String) objectInfos;
							showCustomToast(info);
							setResult(1);
							finish();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			deleteBankCard("删除后将会解除绑定，确认删除？");
			break;
		// The dialog buttons come back to this same onClick because the activity is registered as
		// their listener in deleteBankCard.
		case R.id.btn1:
			UnbindBankCard();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		default:
			break;
		}

	}

	private void deleteBankCard(String text) {
		// The dialog is built once and then reused, so its title is set only on the first call; a
		// later call with different text still shows the first text.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
			// Full width plus bottom gravity pins the dialog along the bottom edge of the screen.
			// The transparent window background leaves only the dialog_common layout's own drawing
			// visible.
			lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lParams);
		}
		dialog.show();
	}
}
