/*
 * First-run intro that fetches "start_ad" pictures and pages through them in a FirstAdvMap.
 * Tapping the last picture, pressing the button, pressing back or a failed request all end in
 * finish, which opens LoginActivity only on its first call.
 */
package com.priverix.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.common.widget.FirstAdvMap;
import com.priverix.mmc.ui.login.LoginActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstAdvert extends BaseActivity implements View.OnClickListener {
	FirstAdvMap advMap;
	View button;
	int is_show_button = 1; // 是否展示 最后一个 图片下面的 立即体验功能
	boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);

		button = findViewById(R.id.button);
		button.setOnClickListener(this);
		advMap = (FirstAdvMap) findViewById(R.id.advmap);
		// The button is handed to the pager, which manages it from here on; this screen only
		// handles its click.
		advMap.showView(button);
		advMap.setOnItemClickListener(new FirstAdvMap.OnItemClickListener() {

			@Override
			public void onItemClick(int position, Object data) {
				// With four pictures only a tap on position 3 closes the intro; taps on earlier
				// pictures do nothing.
				if (position==advMap.getCount()-1) {  // 最后一个时 关闭跳转 登录页
					finish();
				}
			}
		});

		QHttpClient.PostConnection(mContext, Qurl.mallad_lemuji,"type=start_ad", new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject res) {
						try {
							ArrayList<String> list = new ArrayList<String>();

							// A missing "picurl" in any entry throws and skips setAdapter, leaving
							// the pager empty.
							JSONArray jsonArray = res.getJSONArray("cont");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);

								String imgurl = item.getString("picurl");
								list.add(imgurl);
							}

							advMap.setAdapter(list);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						finish();
					}
				});


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Guards against opening the login screen twice when more than one exit path calls finish.
		if (isFirst) {
			isFirst = false;
			startActivity(new Intent(mContext, LoginActivity.class));
		}
		super.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back press closes the intro; repeats and releases go to the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() ==KeyEvent.ACTION_DOWN  && event.getRepeatCount() == 0) {
			finish();
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}	
	}

}
