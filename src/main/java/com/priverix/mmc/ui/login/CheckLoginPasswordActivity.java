/*
 * Asks the signed-in member to type the login password again before they may set a pay password.
 * The submit button runs checkpaypassword, which sends the session username and the trimmed input
 * through UserPresenter.Login. Only result code 1 opens EditPayPasswordActivity.
 */
package com.priverix.mmc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.UserPresenter;

/**
 * 校验登录密码
 *
 */
public class CheckLoginPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_login_password);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("校验登录密码");
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			checkpaypassword();
			break;

		default:
			break;
		}
	}


	/**
	 * An input that is empty after trimming stops here with a toast and sends no request. Spaces
	 * around the password are removed before both the check and the send.
	 */
	private void checkpaypassword() {
		if(et_pwd.getText().toString().trim().equals("")){
			showShortToast("请输入登录密码");
		}else{
			// The server checks the member's login password; only a right one goes on.
			UserPresenter.Login(mContext, mSession.getUsername(), et_pwd.getText().toString().trim(), new Function.StateRequest() {
				@Override
				public void onComplete(int code, String info) {
					if (code == 1) {
						// Finishing before the next screen starts takes this check off the back
						// stack, so backing out of the pay-password screen skips it.
						finish();
						startActivity(new Intent(mContext, EditPayPasswordActivity.class));
					} else {
						showShortToast(info);
					}
				}
			});
		}
		
	}

	

	
	
}
