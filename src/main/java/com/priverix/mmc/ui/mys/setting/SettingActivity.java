/*
 * Sets up the settings screen. Three rows open other screens and the phone row opens the dialer
 * with the number passed in by the caller. All four rows share one click handler that branches on
 * the view id.
 */
package com.priverix.mmc.ui.mys.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;

/**
 * 设置: rows to About, Invite friends and help; the customer-service phone (extra
 * custom_service_phone, may be missing) opens the dialer.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.tv_title)).setText("设置");
		// Read once here and kept for onClick. When the extra is absent, phone is null and the
		// phone line stays blank.
		phone = getIntent().getStringExtra("custom_service_phone");
		((TextView) findViewById(R.id.tv_phone)).setText(phone);
		findViewById(R.id.linear_about).setOnClickListener(this);
		findViewById(R.id.linear_invite).setOnClickListener(this);
		findViewById(R.id.linear_help).setOnClickListener(this);
		findViewById(R.id.linear_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_about:
			startActivity(AboutActivity.class);
			break;
		case R.id.linear_invite:
			startActivity(InviteActivity.class);
			break;
		case R.id.linear_help:
			startActivity(HelpAndFeedbackActivity.class);
			break;
		case R.id.linear_phone:
			// With no number the tap does nothing. ACTION_DIAL only fills in the dialer, so no
			// call starts until the user places it.
			if (!TextUtils.isEmpty(phone)) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
			break;
		}
	}
}
