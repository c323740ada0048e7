/*
 * Shows the user's Alipay account, fetched with type=1 from Qurl.zhifubao, and turns the
 * right-hand link into either an add entry or an edit entry. The fetch runs on every onResume.
 * Coming back from AddAlipayActivity or EditAlipayActivity therefore reloads the account, with no
 * extra work in onActivityResult. The id, account and name from the fetch are kept in fields and
 * handed to the edit screen.
 */
package com.priverix.mmc.ui.mys.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener{

	private TextView      tv_right;
	private TextView      tv_account_name;
	private TextView      tv_name;
	private String        id;
	private String        strAccountName;
	private String        strName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_alipay);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("支付宝账号");
		tv_right           = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		tv_account_name    = (TextView) findViewById(R.id.tv_account_name);
		tv_name            = (TextView) findViewById(R.id.tv_name);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		get();
	}

	private void get() {		
		QHttpClient.PostConnection(mContext,Qurl.zhifubao, "type=1", new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					int status = jsonObject.getInt("status");
					if(status == 1){
						JSONObject jsonContent = jsonObject.getJSONObject("content");
						id = jsonContent.getString("id");
						tv_account_name.setText(jsonContent.getString("card"));
						tv_name.setText(jsonContent.getString("name"));
						// The values are read back from the views and trimmed. The link becomes 编辑
						// only when both are non-empty; otherwise its label is left as it was.
						strAccountName = tv_account_name.getText().toString().trim();
						strName = tv_name.getText().toString().trim();
						if(!strAccountName.equals("")&&!strName.equals("")){
							tv_right.setText("编辑");
						}
					}else{
						// Any status other than 1 counts as no account bound, so the link becomes
						// 添加 after the server's message is shown.
						showCustomToast(jsonObject.getString("info"));
						tv_right.setText("添加");					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The action comes from the link's current label: 添加 gives 1, 编辑 gives 2, and any other
		// label leaves action at 0, so the tap does nothing.
		int action = 0;
		if(tv_right.getText().toString().trim().equals("添加")){
			action = 1;
		}else if(tv_right.getText().toString().trim().equals("编辑")){
			action = 2;
		}
		switch (action) {
		case 1:
			startActivityForResult(AddAlipayActivity.class, 1);
			break;
		case 2:
			Intent intent = new Intent(mContext, EditAlipayActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("strAccountName", strAccountName);
			intent.putExtra("strName", strName);
			// The edit screen gets the stored id, account and name from the last successful fetch,
			// under request code 2.
			startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
	}
}
