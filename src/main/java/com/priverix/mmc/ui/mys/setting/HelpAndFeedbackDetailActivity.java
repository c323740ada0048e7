/*
 * Shows one help topic: the title comes from the "subject" extra and the page from the "url"
 * extra, in a WebView with JavaScript on. Of the BaseWebViewClient hooks, showProgress and
 * dismissProgress drive the loading dialog and the others are left empty. The session header map
 * from QHttpClient.getMap(mSession) is sent only when the URL is http or https on the host of
 * Qurl.help. The WebView's pause, resume and destroy follow the activity's lifecycle.
 */
package com.priverix.mmc.ui.mys.setting;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.base.BaseWebViewClient;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

public class HelpAndFeedbackDetailActivity extends BaseActivity {

	private WebView web_view;
	
	private String subject = new String();
	private String url = new String();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_and_feedback_detail);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		
		subject = getIntent().getStringExtra("subject");
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(subject);
		
		// If the extra is absent, url is null and isAppHost treats it as not the app's host.
		url = getIntent().getStringExtra("url");
		
		web_view = (WebView) findViewById(R.id.web_view);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new BaseWebViewClient() {
			
			@Override
			public void showProgress() {
				HelpAndFeedbackDetailActivity.this.showLoadingDialog("请稍候");
			}
			
			@Override
			public void onStarted(WebView view, String url) {
				
			}
			
			@Override
			public void dismissProgress() {
				HelpAndFeedbackDetailActivity.this.dismissLoadingDialog();
			}
			
			// This and the following empty hooks mean those page actions have no effect on this
			// screen.
			@Override
			public void Registration(String string) {
				
			}
			
			@Override
			public void Recharge(String string) {
				
			}
			
			@Override
			public void OpenNew(String url) {

				
			}
			
			

			@Override
			public void NewOrder(String OrderString) {
				
			}
			
			@Override
			public void LoadUrl(String url) {
				
			}
			
			@Override
			public void GoShop(String id) {
				
			}
			
			@Override
			public void GoDetails(String id) {
				
			}
			
			@Override
			public void GoCart() {
				
			}
			
			@Override
			public void GetAlert(String string) {
				
			}
			
			@Override
			public void Finish() {
				
			}
			
			@Override
			public void Binding(String string) {
				
			}
			
			@Override
			public void AddToCart(String IdString) {
				
			}
			
			@Override
			public void AddInteractive(WebView view) {
				
			}

			@Override
			public void StartAnimation() {
				
			}
		});
		// Keeps the session header map to the host that serves Qurl.help, so pages on other hosts
		// are loaded without it.
		if (isAppHost(url)) {
			web_view.loadUrl(url,QHttpClient.getMap(mSession));
		} else {
			web_view.loadUrl(url);
		}
		web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		

	}
	
	private static boolean isAppHost(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		// The app host is parsed again from Qurl.help on every call.
		String appHost = Uri.parse(Qurl.help).getHost();
		return host != null && appHost != null && host.equalsIgnoreCase(appHost)
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity finishes its own teardown.
		web_view.destroy();
		super.onDestroy();
	};
	
	@Override
	protected void onPause() {
		web_view.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		web_view.onResume();
		super.onResume();
	}
}
