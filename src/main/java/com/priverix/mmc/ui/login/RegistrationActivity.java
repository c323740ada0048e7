/*
 * Registers a new account from a phone number, a password typed twice, an SMS code and an invite
 * code, but only while the protocol box is ticked. The get-code button checks the number and calls
 * UserPresenter.GetRegisteredCode. The protocol text opens the agreement in WebActivity. Submit
 * runs registration, which validates and calls UserPresenter.Registered. On success the username
 * and password go back to LoginActivity through the activity result, and it logs in with them.
 */
package com.priverix.mmc.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.UserPresenter;
import com.priverix.mmc.ui.WebActivity;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener  {

	private EditText phone;
	private EditText pwd;
	private EditText pwdagain;
	private EditText phonecode;
	private EditText et_invite_code;
	private Button btn_getcode;
	private TextView tv_protocol;
	private CheckBox cbx_protocol;
	
	/**
	 * Passed to setResult as the result code. LoginActivity starts this screen with request code 1
	 * and logs in automatically only when the result is also 1.
	 */
	private final int REGISTER = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		initEvents();
	}

	@SuppressLint("HandlerLeak") private void initViews() {
		((TextView)findViewById(R.id.tv_title)).setText("注册");
		cbx_protocol = (CheckBox) findViewById(R.id.cbx_protocol);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		tv_protocol.setOnClickListener(this);
		tv_protocol.setText("<钱钱串用户协议>");
		btn_getcode = (Button)findViewById(R.id.btn_getcode);
		phone = (EditText)findViewById(R.id.phone);
		pwd = (EditText)findViewById(R.id.pwd);
		pwdagain = (EditText)findViewById(R.id.pwdagain);
		phonecode = (EditText)findViewById(R.id.phonecode);
		et_invite_code = (EditText)findViewById(R.id.et_invite_code);

	}
	private void initEvents() {
		findViewById(R.id.linear_login).setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		findViewById(R.id.SubmitBtn).setOnClickListener(this);
		Utils.Detection(btn_getcode);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.linear_login:
			finish();
			break;
		case R.id.btn_getcode:
			String phoneString = phone.getText().toString().trim();
			if (phoneString.equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isTelNumber(phoneString)) {
				showCustomToast("请输入正确格式的手机号码");
			} else {
				UserPresenter.GetRegisteredCode(mContext, phoneString,
						new Function.StateRequest() {

							@Override
							public void onComplete(int code, String info) {
								Utils.showCustomToast(mContext, info);
							}
						});
				// Runs right after the request is queued, not in onComplete, so it happens whether
				// the server accepts or refuses the number.
				Utils.wait(btn_getcode);
			}
			break;
		case R.id.tv_protocol:
			Intent intent = new Intent();
			intent.setClass(mContext, WebActivity.class);
			// The agreement page address reaches WebActivity under the "http_url" extra key.
			intent.putExtra("http_url", Qurl.tiaokuan);
			startActivity(intent);
			break;
		case R.id.SubmitBtn:
			// With the box unchecked, the tap does nothing and shows no message.
			if (cbx_protocol.isChecked()) {
				registration();
			} 
			break;
			default:
				break;
		}
	}

	/**
	 * Checks stop at the first failure, in this order: phone empty, phone format, password empty,
	 * repeat empty, mismatch, code empty, invite code empty, then Utils.isPassWord. So a password
	 * that fails isPassWord is reported only after every other field is filled. The empty-password
	 * case reuses that same message.
	 */
	private void registration() {
		final String user = phone.getText().toString().trim();
		final String Pass = pwd.getText().toString().trim();
		final String PassAgain = pwdagain.getText().toString().trim();
		final String code = phonecode.getText().toString().trim();
		final String inviteCode = et_invite_code.getText().toString().trim();
		if (user.equals("")) {
			showCustomToast("请输入手机号");
		} else if (!Utils.isTelNumber(user)) {
			showCustomToast("请输入正确格式的手机号码");
		} else if (Pass.equals("")) {
			showCustomToast("请输入6位数以上数字加字母");
		} else if (PassAgain.equals("")) {
			showCustomToast("请再输入一次");
		} else if (!PassAgain.equals(Pass)) {
			showCustomToast("两次密码不一致");
		} else if (code.equals("")) {
			showCustomToast("请输入验证码");
		} else if (inviteCode.equals("")) {
			showCustomToast("请输入6位数字邀请码");
		} else if (!Utils.isPassWord(Pass)) {
			showCustomToast("请输入6位数以上数字加字母");
		} else {
			UserPresenter.Registered(mContext, user, Pass, code, inviteCode, new Function.MoreStrRequest() {
				@Override
				public void onComplete(int code, String... info) {
					// On code 1, info[0] fills the count in the congratulation toast; on any other
					// code, info[0] is shown as the message. setResult comes before finish so that
					// LoginActivity's onActivityResult receives the username and password.
					if (code == 1) {
						Intent data = new Intent();
						data.putExtra("username", user);
						data.putExtra("password", Pass);
						setResult(REGISTER, data);
						finish();
						Toast.makeText(mContext, "恭喜你成为第"+ info[0] + "位串粉", 300).show();
					} else {
						Toast.makeText(mContext, String.valueOf(info[0]), 300).show();
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
	}

}
