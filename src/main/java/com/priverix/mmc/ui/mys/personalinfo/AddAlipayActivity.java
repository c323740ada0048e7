/*
 * Collects an Alipay account and the user's real name, rejects either one when it is blank after
 * trimming, and posts them with type=2 to Qurl.zhifubao through QHttpClient. A reply with status 1
 * shows the server's info text, sets result code 1 and closes the screen. Any other reply, or a
 * network failure, only shows a message and leaves the form open for another try.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAlipayActivity extends BaseActivity implements View.OnClickListener{

	private EditText      et_account_name;
	private EditText      et_name;
	private Button        btn_modify;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_alipay);
		init();
	}

	/**
	 * The title and the button label are set in code here, not taken from the layout, so this
	 * screen reads as an add form.
	 */
	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("添加支付宝账号");
		et_account_name    = (EditText) findViewById(R.id.et_account_name);
		et_name            = (EditText) findViewById(R.id.et_name);
		btn_modify         = (Button) findViewById(R.id.btn_modify);
		btn_modify.setText("添加");
		btn_modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String account_name = et_account_name.getText().toString().trim();
		final String name         = et_name.getText().toString().trim();
		
		// The checks run in order and stop at the first blank field, so each tap shows at most one
		// prompt; with both fields empty, only the account prompt appears.
		if(account_name.equals("")){
			showCustomToast("请输入您的支付宝账号");
		}else if(name.equals("")){
			showCustomToast("请输入您的真实姓名");
		}else{
			// The typed values are URL-encoded, so "&", "+" or "=" in them stay part of the value.
			QHttpClient.PostConnection(mContext,Qurl.zhifubao, "type=2&card="+Uri.encode(account_name)+"&name="+Uri.encode(name), new QHttpClient.ConnectionHandler() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						int status = jsonObject.getInt("status");
						// Any status other than 1 leaves the screen open and shows the server's message.
						if(status == 1){
							showCustomToast(jsonObject.getString("info"));
							setResult(1);
							finish();
						}else{
							showCustomToast(jsonObject.getString("info"));
						}
						
					} catch (JSONException e) {
						// A reply without status or info ends here with only a stack trace, so the
						// user sees no message and the screen stays open.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure() {
					showCustomToast("网络异常，请稍候再试");
				}
			});
		}
	}
}
