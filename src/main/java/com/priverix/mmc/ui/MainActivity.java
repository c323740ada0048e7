/*
 * Main screen with four tab views stacked in one FrameLayout, of which select shows one and hides
 * the rest. select also swaps each tab icon between its on and off picture and refreshes the
 * chosen view. Lifecycle calls are passed on to the views: resume refreshes the current tab, and
 * pause and destroy always go to the earning view. Back asks for confirmation, then closes the
 * session and ends the process. A version check starts once at creation.
 */
package com.priverix.mmc.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.UpdateVersionService;
import com.priverix.mmc.common.util.DialogUtil;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.homepage.IndexView;
import com.priverix.mmc.ui.mys.MyView;
import com.priverix.mmc.ui.mys.setting.HeleAndFeedbackView;
import com.priverix.mmc.ui.profit.ProfitView;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	FrameLayout dynamic_view;
	ImageView img_tab1, img_tab2, img_tab5, img_tab6; // 首页、赚钱、我的。帮助
	ImageView img_tab3, img_tab4;
	TextView tv_shoppingcar_cont; // 购物车数量

	/**
	 * Fixed order matches the select positions: 0 home, 1 earning, 2 mine, 3 help.
	 */
	View[] mViews;

	/**
	 * Index of the shown tab, kept so onResume knows which view to refresh.
	 */
	int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabview);
		
		init();
	}

	private void init() {

		dynamic_view = (FrameLayout) findViewById(R.id.dynamic_view);
		mViews = new View[4];
		mViews[0] = new IndexView(mContext);
		mViews[1] = new ProfitView(mContext); // 赚钱
		mViews[2] = new MyView(mContext); // 我的
		mViews[3] = new HeleAndFeedbackView(mContext); // 帮助

		// All four are added up front and only toggled visible, so each keeps its state when the
		// user switches tabs.
		dynamic_view.addView(mViews[0]);
		dynamic_view.addView(mViews[1]);
		dynamic_view.addView(mViews[2]);
		dynamic_view.addView(mViews[3]);

		img_tab1 = (ImageView) findViewById(R.id.img_tab1);
		img_tab1.setOnClickListener(this);
		img_tab2 = (ImageView) findViewById(R.id.img_tab2);
		img_tab2.setOnClickListener(this);
		img_tab5 = (ImageView) findViewById(R.id.img_tab5);
		img_tab5.setOnClickListener(this);
		img_tab6 = (ImageView) findViewById(R.id.img_tab6);
		img_tab6.setOnClickListener(this);
		
		// Run after the icons are found, because select sets their images and refreshes the home
		// view.
		select(0);
		
		UpdateVersionService updateservice = new UpdateVersionService(Qurl.version_update,MainActivity.this);
		updateservice.checkUpdate(); // 版本更新
	}

	@Override
	protected void onResume() {
		// Only the earning and mine tabs refresh on return; home and help keep what they showed.
		switch (current) {
		case 1:
			((ProfitView)mViews[1]).onRefresh();
			((ProfitView)mViews[1]).onResume();
			break;
		case 2:
			((MyView)mViews[2]).onRefresh();
			break;
		default:
			break;
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		((ProfitView)mViews[1]).onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		((ProfitView)mViews[1]).onPause();	
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tab1:
			select(0);
			break;
		case R.id.img_tab2:
			select(1);
			break;
		case R.id.img_tab5:
			select(2);
			break;

		case R.id.img_tab6:
			select(3);
			break;
		}
	}

	/**
	 * For example select(2) shows mViews[2], hides 0, 1 and 3, turns tab 5's icon on and the other
	 * three off.
	 */
	private void select(int pos) {
		current = pos;
		for (int i = 0; i < mViews.length; i++) {
			if (i == pos) {
				mViews[i].setVisibility(View.VISIBLE);
			} else {
				mViews[i].setVisibility(View.GONE);
			}
		}
		// Each case sets all four icons, so no earlier selection leaves a stale "on" picture
		// behind.
		switch (pos) {
		case 0:
			img_tab1.setImageResource(R.drawable.tab_1_1);
			img_tab2.setImageResource(R.drawable.tab_2_0);
			img_tab5.setImageResource(R.drawable.tab_5_0);
			img_tab6.setImageResource(R.drawable.tab_6_0);
			((IndexView) mViews[0]).onRefresh();
			break;
		case 1:
			img_tab2.setImageResource(R.drawable.tab_2_1);
			img_tab1.setImageResource(R.drawable.tab_1_0);
			img_tab5.setImageResource(R.drawable.tab_5_0);
			img_tab6.setImageResource(R.drawable.tab_6_0);
			((ProfitView)mViews[1]).onRefresh();
			break;
		case 2:
			img_tab5.setImageResource(R.drawable.tab_5_1);
			img_tab1.setImageResource(R.drawable.tab_1_0);
			img_tab2.setImageResource(R.drawable.tab_2_0);
			img_tab6.setImageResource(R.drawable.tab_6_0);
			((MyView) mViews[2]).onRefresh();
			break;
		case 3:
			img_tab5.setImageResource(R.drawable.tab_5_0);
			img_tab1.setImageResource(R.drawable.tab_1_0);
			img_tab2.setImageResource(R.drawable.tab_2_0);
			img_tab6.setImageResource(R.drawable.tab_6_1);
			((HeleAndFeedbackView)mViews[3]).onRefresh();
			
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// Back does not leave at once; the exit only runs from the confirm click in this
			// dialog.
			DialogUtil.showExitToast(mContext, new DialogUtil.OnAlertSelectId() {
				@Override
				public void onClick(View v) {
					Session.get(mContext).close();
					finish();
					// Ends the whole process after the session is closed and the activity
					// finished, so nothing of the app keeps running.
					System.exit(0);
				}
			});
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
