/*
 * Collects the old password and the new one typed twice. On submit it checks them in order and
 * posts them to Qurl.modify_password through the BaseActivity submit helper.
 */
package com.priverix.mmc.ui.mys.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.Qurl;

/**
 * 修改登录密码: the old password, the new one twice; finishes when the server accepts it.
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_new_pwd_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		((TextView) findViewById(R.id.tv_title)).setText("修改登录密码");
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd_again = (EditText) findViewById(R.id.et_new_pwd_again);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Inputs are trimmed, so leading and trailing spaces are neither checked nor sent.
		String old = et_old_pwd.getText().toString().trim();
		String pwd = et_new_pwd.getText().toString().trim();
		// The checks run in a fixed order and only the first failing one shows a toast. For an
		// empty old password and two different new ones, only 请输入原密码 appears.
		if (old.equals("")) {
			showShortToast("请输入原密码");
		} else if (pwd.equals("")) {
			showShortToast("请输入新密码");
		} else if (!Utils.isPassWord(pwd)) {
			showCustomToast("请输入6位数以上数字加字母");
		} else if (!pwd.equals(et_new_pwd_again.getText().toString().trim())) {
			showShortToast("两次密码不相同");
		} else {
			// The body joins the two trimmed values by plain concatenation. The same
			// network-failure text is passed as both messages.
			submit(Qurl.modify_password, "old_password=" + old + "&password=" + pwd, "网络链接失败，请稍后再试", "网络链接失败，请稍后再试");
		}
	}
}
