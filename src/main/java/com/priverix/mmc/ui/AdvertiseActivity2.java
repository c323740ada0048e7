/*
 * Splash screen that pages through every ad picture from the server in a FirstAdvMap. The enter
 * button is shown only on the last page, and the button, the back key or a failed request close
 * the screen through finish, which opens MainActivity only once. Unlike the timed splash, nothing
 * closes it by itself after a successful load.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity2 extends BaseActivity implements View.OnClickListener {
	FirstAdvMap advMap;
	View button;
	/**
	 * Set to 1 and never changed here, so the button always shows on the last page.
	 */
	int is_show_button = 1;
	boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);

		advMap = (FirstAdvMap) findViewById(R.id.advmap);
		button = findViewById(R.id.button);
		button.setOnClickListener(this);
		advMap.setOnPageChangeListener(new FirstAdvMap.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With three pictures the button appears on position 2 and hides again when the
				// user pages back to 0 or 1.
				if (position == advMap.getCount() - 1) {
					if (is_show_button == 1) {
						button.setVisibility(View.VISIBLE);
					}
				} else {
					button.setVisibility(View.GONE);
				}
			}
		});
		QHttpClient.PostConnection(mContext, Qurl.advertise, "",
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject res) {
						try {
							ArrayList<String> list = new ArrayList<String>();

							JSONArray jsonArray = res.getJSONArray("cont");

							// Each "cont" entry must have a "picurl"; one missing key throws and
							// skips setAdapter, leaving the pager empty.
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
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void finish() {
		// Guards against starting MainActivity twice if finish runs from more than one path.
		if (isFirst) {
			isFirst = false;
			startActivity(new Intent(mContext, MainActivity.class));
		}
		super.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back press is taken; repeats and releases go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
