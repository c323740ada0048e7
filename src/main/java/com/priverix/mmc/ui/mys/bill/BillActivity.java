/*
 * Shows bills in three swipeable pages of fragments under a tab row whose selected label is
 * highlighted and beneath which a cursor view slides. Tab clicks and swipes both go through the
 * ViewPager. A click only sets the current item, and onPageSelected then recolours the labels and
 * animates the cursor from currIndex to the new position. The right title button opens a date
 * dialog, built once and reused, and the chosen date is passed to BillFilterActivity.
 */
package com.priverix.mmc.ui.mys.bill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseFragmentActivity;
import com.priverix.mmc.common.MyFragmentPagerAdapter;
import com.priverix.mmc.common.widget.DateSelectionDialog;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseFragmentActivity {
	Dialog timedialog;
	private TextView tv_this_month, tv_three_month, tv_all, tv_title;
	private ViewPager viewPager; // 用来放置界面切换
	/**
	 * Last selected page, used by onPageSelected as the start point of the cursor slide.
	 */
	private int currIndex = 0; // 当前页卡编号
	private int mWidth;// 动画图片宽度
	private View cursor;// 动画图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		init();
		// Sets mWidth and the cursor width before the pager exists, so any page selection already
		// has the cursor width it needs.
		InitCursorView();
		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment fragment1 = new BillThisMonthFragment();
		Fragment fragment2 = new BillThreeMonthFragment();
		Fragment fragment3 = new BillAllFragment();
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		// List order fixes page indices 0, 1 and 2, which must match the tab indices given to
		// MyOnClickListener and the cases in onPageSelected.
		FragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		this.showLoadingDialog("请稍后");
	}

	private void init() {
		((TextView) findViewById(R.id.tv_right)).setText("筛选");
		tv_this_month = (TextView) findViewById(R.id.tv_this_month);
		// The first tab is coloured by hand as the initial selection, matching currIndex 0.
		tv_this_month.setTextColor(0xffe96104);
		tv_three_month = (TextView) findViewById(R.id.tv_three_month);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账单");
		tv_this_month.setOnClickListener(new MyOnClickListener(0));
		tv_three_month.setOnClickListener(new MyOnClickListener(1));
		tv_all.setOnClickListener(new MyOnClickListener(2));
		((TextView) findViewById(R.id.tv_right)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Created on the first tap and kept, so later taps reopen the same dialog.
				if (timedialog == null) {
					timedialog = new DateSelectionDialog(mContext, new DateSelectionDialog.OnDateTimeSetListener() {
						@Override
						public void onDateTimeSet(int year, int monthOfYear, int day) {
							Intent intent = new Intent(mContext, BillFilterActivity.class);
							// Date parts go as int extras named year, month and day, with
							// monthOfYear passed on unchanged.
							intent.putExtra("year", year);
							intent.putExtra("month", monthOfYear);
							intent.putExtra("day", day);
							startActivity(intent);
						}
					});
				}
				timedialog.show();
			}
		});
	}

	/**
	 * 初始化动画
	 */
	private void InitCursorView() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Each tab takes a third of the screen width, e.g. 1080 px wide gives a 360 px cursor.
		mWidth = metric.widthPixels / 3;// 屏幕宽度的三分之一
		cursor = findViewById(R.id.cursor);
		android.view.ViewGroup.LayoutParams params = cursor.getLayoutParams();
		params.width = mWidth;
		cursor.setLayoutParams(params);
	}

	/**
	 * 页卡点击事件
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; colouring and the cursor slide follow from onPageSelected.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡滑动事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Stays null when the selected page equals currIndex, because no inner branch matches,
			// so no animation runs.
			Animation animation = null;
			switch (position) {
			case 0:
				tv_this_month.setTextColor(0xffe96104);
				tv_three_month.setTextColor(0xffa9a9a9);
				tv_all.setTextColor(0xffa9a9a9);
				if (currIndex == 1) {
					// Offsets are relative to the cursor's laid-out spot under tab 0: tab n sits
					// at n times mWidth, and mWidth << 1 is twice mWidth, e.g. 720 for a 360 px
					// cursor.
					animation = new TranslateAnimation(mWidth, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation((mWidth << 1), 0, 0, 0);
				}
				break;
			case 1:
				tv_this_month.setTextColor(0xffa9a9a9);
				tv_three_month.setTextColor(0xffe96104);
				tv_all.setTextColor(0xffa9a9a9);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, mWidth, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation((mWidth << 1), mWidth, 0, 0);
				}
				break;
			case 2:
				tv_this_month.setTextColor(0xffa9a9a9);
				tv_three_month.setTextColor(0xffa9a9a9);
				tv_all.setTextColor(0xffe96104);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, (mWidth << 1), 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(mWidth, (mWidth << 1), 0, 0);
				}
				break;
			}
			// Updated before the animation starts so the next selection measures its slide from
			// this page.
			currIndex = position;
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				// The slide lasts 300 ms.
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

}
