/*
 * Sets a new pay password for the session user after an SMS code check. init wires the buttons and
 * registers an SmsContent listener whose handler writes the extracted code into the code field.
 * The code button asks UserPresenter for a code, and submit validates the fields and calls
 * UserPresenter.EditPayPassWord. Every exit goes through the overridden finish, which unregisters
 * the listener, so the listener lives from init until finish.
 */
package com.priverix.mmc.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.UserPresenter;

public class EditPayPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_pay_pwd;
	private EditText et_pay_pwd_again;
	private EditText et_code;
	Button btn_code;
	SmsContent mSmsContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pay_password);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("设置支付密码");
		((TextView) findViewById(R.id.tv_username)).setText(mSession
				.getUsername());
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		Utils.Detection(btn_code);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
		et_pay_pwd_again = (EditText) findViewById(R.id.et_pay_pwd_again);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.linear_login).setOnClickListener(this);
		/**获取手机验证码*/
		mSmsContent = new SmsContent(mContext, new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        			String content = (String) msg.obj;
                	//根据短息中的特征验证码将验证码设置给输入框
                	et_code.setText(SmsContent.getDynamicPassword(content));
        	}
        });
        mSmsContent.register();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			EditPayPassWord();
			break;
		case R.id.btn_code:
			//获取支付密码验证码
			String phoneString = mSession.getUsername().toString().trim();
			if (phoneString.equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isTelNumber(phoneString)) {
				showCustomToast("手机号格式输入错误");
			} else {
				UserPresenter.GetPayPassWordCode(mContext,
						new Function.StateRequest() {
							public void onComplete(int code, String info) {
								Utils.showCustomToast(mContext, info);
							}
						});
				// Utils.wait runs as soon as the request is sent, without waiting for onComplete.
				Utils.wait(btn_code);
			}
			break;
		case R.id.linear_login:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order and stop at the first failure: code, empty password,
	 * Utils.isPassWord, then match. For example, an empty code together with mismatched passwords
	 * shows only the code prompt.
	 */
	private void EditPayPassWord() {
		final String pay_pwd = et_pay_pwd.getText().toString().trim();
		String pay_pwd_again = et_pay_pwd_again.getText().toString().trim();
		final String code = et_code.getText().toString().trim();
		if (code.equals("")) {
			showShortToast("请输入验证码");
		} else if (pay_pwd.equals("")) {
			showShortToast("请输入支付密码");
		} else if (!Utils.isPassWord(pay_pwd)) {
			showCustomToast("请输入6位以上密码");
		} else if (!pay_pwd.equals(pay_pwd_again)) {
			showShortToast("两次密码不相同");
		} else {
			showLoadingDialog("请稍候");
			UserPresenter.EditPayPassWord(mContext, pay_pwd, code,
					new Function.StateRequest() {

						@Override
						public void onComplete(int code, String info) {
							// The dialog is dismissed on every result. Only code 1 closes the
							// screen; otherwise the fields stay filled for another try.
							dismissLoadingDialog();
							Utils.showCustomToast(mContext, info);
							if (code == 1) {
								finish();
							}
						}
					});
		}

	}
	
	/**注销短信监听器*/
	@Override
	public void finish() {
		mSmsContent.unregister();
		super.finish();
	}
}
