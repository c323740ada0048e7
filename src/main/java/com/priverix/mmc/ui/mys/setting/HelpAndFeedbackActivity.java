/*
 * Hosts HeleAndFeedbackView as the entire screen; the list behaviour lives in that view.
 */
package com.priverix.mmc.ui.mys.setting;

import android.os.Bundle;

import com.priverix.mmc.base.BaseActivity;

/**
 * 帮助与反馈
 */
public class HelpAndFeedbackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new HeleAndFeedbackView(this));
	}
}
