/*
 * Splash screen that asks the server for ads and shows the first one's picture, then closes after
 * three seconds. The skip button, the back key, a failed request and the timer all go through
 * finish, which opens MainActivity only on its first call.
 */
package com.priverix.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity extends BaseActivity {
	ImageView imageView;
	/**
	 * Guards finish so MainActivity is started once even when several exit paths fire, e.g. the
	 * button and then the timer.
	 */
	boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert2);
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView = (ImageView) findViewById(R.id.img);
		
		QHttpClient.PostConnection(mContext, Qurl.advertise, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject res) {
				try {
					JSONArray jsonArray = res.getJSONArray("cont");
					// An empty "cont" array shows no image, but the three-second timer below still
					// runs.
					if (jsonArray.length()>0) {
						JSONObject item = jsonArray.getJSONObject(0);
						String imgurl = item.getString("picurl");
						ImageLoader.getInstance().displayImage(imgurl, imageView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Posted after the try block, so even a JSON error still leads to closing the
				// screen.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
						finish();
					}
				}, 3000);
			}

			@Override
			public void onFailure() {
				finish();
			}
		});
	}
	
	@Override
	public void finish() {
		if (isFirst) {
			isFirst = false;
			startActivity(new Intent(mContext, MainActivity.class));
		}
		super.finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first press of back counts; key repeats and the release pass through to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN  && event.getRepeatCount() == 0) {
			finish();
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}
}
