/*
 * Loads the URL from the intent into the layout's WebView, with request headers from
 * QHttpClient.getMap, and shows each page's title in the title bar.
 */
package com.priverix.mmc.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;

/**
 * Shows the page of the extra http_url, sent with the session's header; the title bar takes its title.
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		final TextView tv_title = (TextView) findViewById(R.id.tv_title);
		WebView web_view = (WebView) findViewById(R.id.web_view);
		web_view.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		web_view.setWebViewClient(new WebViewClient());
		web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Runs for each page loaded, so the title follows navigation within the view.
				tv_title.setText(title);
			}
		});
		// The header map applies to this first load only; links followed later are requested
		// without it.
		web_view.loadUrl(getIntent().getStringExtra("http_url"), QHttpClient.getMap(mSession));
	}
}
