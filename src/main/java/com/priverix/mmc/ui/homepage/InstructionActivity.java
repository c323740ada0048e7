/*
 * Shows a web page under a fixed title, taking its address from the "http_url" extra of the
 * starting intent and loading it with the session headers.
 */
package com.priverix.mmc.ui.homepage;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;

public class InstructionActivity extends BaseActivity {
	private WebView tv_instruction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction_activity);
		initView();
	}

	private void initView() {
		tv_instruction = (WebView) findViewById(R.id.tv_instruction);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("今日加入说明");
		tv_instruction.getSettings().setJavaScriptEnabled(true);

		// The headers come from QHttpClient.getMap using the mSession provided by BaseActivity; a
		// missing extra gives a null URL.
		tv_instruction.loadUrl(getIntent().getStringExtra("http_url"), QHttpClient.getMap(mSession));
		tv_instruction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

}
