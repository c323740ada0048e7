/*
 * Screen that loads a server-defined page by the "pageid" intent extra and draws it into a
 * vertical layout. getAppPager fetches title, background colour and a JSON content array, then
 * hands them with the screen width to initAppPager from the base class. Pull-down reloads the same
 * page.
 */
package com.priverix.mmc.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.priverix.mmc.R;
import com.priverix.mmc.common.util.BaseAppPagerAcitivity;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.ProductListPresenter;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPageActivity extends BaseAppPagerAcitivity {
	int mScreenWidth;

	LinearLayout lt_app_pager;
	PullToRefreshScrollView sv_app_pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apppage);

		lt_app_pager = (LinearLayout) findViewById(R.id.lt_app_pager);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored once here and passed to initAppPager on every load, so items are sized to the
		// display width.
		mScreenWidth = dm.widthPixels;

		sv_app_pager = (PullToRefreshScrollView) findViewById(R.id.sv_app_pager);
		sv_app_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv_app_pager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull indicator is closed at once and the reload runs without it, so only the
				// first load shows the waiting dialog.
				sv_app_pager.onRefreshComplete();
				getAppPager();
			}
		});

		showLoadingDialog("请稍候");
		getAppPager();
	}

	@Override
	protected void getAppPager() {
		ProductListPresenter.GetCustomAppPager(mContext, getIntent()
				.getStringExtra("pageid"), new Function.AppPagerReuest() {

			@Override
			public void onSuccess(String title, String bgcolor, JSONArray content) {
				dismissLoadingDialog();
				try {
					// An empty colour string falls back to white; any other value goes to
					// Color.parseColor, e.g. "#FF0000".
					if (!bgcolor.equals("")) {
						sv_app_pager.setBackgroundColor(Color.parseColor(bgcolor));  
					}else {
						sv_app_pager.setBackgroundColor(Color.WHITE);  
					}
					
					((TextView) findViewById(R.id.tv_title)).setText(title);
					// A JSONException from building the content is caught here; the title and
					// background are already set by then.
					initAppPager(mScreenWidth, lt_app_pager, content);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String messages) {
				// Also ends any pull indicator, though a pull-down has already closed it.
				dismissLoadingDialog();
				sv_app_pager.onRefreshComplete();
			}
		});
	}
}
