/*
 * Resets a forgotten login password using a phone number, an SMS code and a new password typed
 * twice. The get-code button checks the number and calls UserPresenter.GetFindPassWordCode, while
 * a registered SmsContent listener fills the code field from an incoming message. Submit runs
 * findPassWord, which validates and then calls UserPresenter.FindPassWord. The listener is
 * registered in init and unregistered in the overridden finish, which both the back link and a
 * successful reset use.
 */
package com.priverix.mmc.ui.login;

import android.annotation.SuppressLint;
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

/**
 * 找回密码
 */

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	Button btnGetCode;
	private EditText phone;
	private EditText pwd;
	private EditText pwdagain;
	private EditText phonecode;
	private TextView SubmitBtn;// 提交按钮
	SmsContent mSmsContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		init();
	}

	/**
	 * The lint warning is silenced for the anonymous Handler, which as an inner class holds a
	 * reference to this activity for as long as the SMS listener keeps it.
	 */
	@SuppressLint("HandlerLeak")
	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("找回密码");
		btnGetCode = (Button) findViewById(R.id.getcode);
		btnGetCode.setOnClickListener(this);
		Utils.Detection(btnGetCode);
		phone = (EditText) findViewById(R.id.editphone);
		pwd = (EditText) findViewById(R.id.editpwd);
		pwdagain = (EditText) findViewById(R.id.editpwdagain);
		phonecode = (EditText) findViewById(R.id.editcode);
		SubmitBtn = (TextView) findViewById(R.id.btn_submit);
		SubmitBtn.setOnClickListener(this);
		/**获取手机验证码*/
		mSmsContent = new SmsContent(mContext, new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        			String content = (String) msg.obj;
                	//根据短息中的特征验证码将验证码设置给输入框
                	phonecode.setText(SmsContent.getDynamicPassword(content));
        	}
        });
        mSmsContent.register();
        findViewById(R.id.linear_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			findPassWord();
			break;
		case R.id.getcode:
			String phoneString = phone.getText().toString().trim();
			if (phoneString.equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isTelNumber(phoneString)) {
				showCustomToast("手机号格式输入错误");
			} else {
				UserPresenter.GetFindPassWordCode(mContext, phoneString,
						new Function.StateRequest() {
							public void onComplete(int code, String info) {
								Utils.showCustomToast(mContext, info);
							}
						});
				// Called as soon as the request is issued, whether or not the server accepts the
				// number.
				Utils.wait(btnGetCode);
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
	 * The checks stop at the first failing one, in this order: phone, code, validate, then
	 * Utils.isPassWord. For an empty password, validate's own toast is the only message shown.
	 */
	private void findPassWord() {
		final String user = phone.getText().toString().trim();
		final String code = phonecode.getText().toString().trim();
		final String Pass = pwd.getText().toString().trim();
		final String PassAgain = pwdagain.getText().toString().trim();
		if (user.equals("")) {
			showShortToast("请输入电话号码");
		} else if (code.equals("")) {
			showShortToast("请输入验证码");
		} else if (!validate(Pass, PassAgain)) {
			// validate 已提示错误
		} else if (!Utils.isPassWord(Pass)) {
			showCustomToast("请输入6位以上密码");
		} else {
			UserPresenter.FindPassWord(mContext, user, Pass, code,
					new Function.StateRequest() {
						@Override
						public void onComplete(int code, String info) {
							// The toast comes after finish, so the server's message still appears
							// on success while the screen closes.
							if (code == 1) {
								finish();
							}

							Utils.showCustomToast(mContext, info);

						}
					});
		}
	}

	/**
	 * Returns true only when the password is non-empty and equal to the repeat. Each false return
	 * has already shown its own toast, so callers add no message of their own.
	 */
	private boolean validate(String Pass, String PassAgain) {
		boolean valid = false;
		if (Pass.equals("")) {
			showShortToast("请输入密码");
		} else {
			if (!PassAgain.equals(Pass)) {
				showShortToast("两次密码不相同");
			} else {
				valid = true;
			}
		}
		return valid;
	}
	
	/**注销短信监听器*/
	@Override
	public void finish() {
		mSmsContent.unregister();
		super.finish();
	}

}
