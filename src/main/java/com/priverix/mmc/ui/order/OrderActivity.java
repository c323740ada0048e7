/*
 * Shows an order list as four swipeable fragment pages, with a row of tab labels and a sliding
 * cursor image under the tabs. Tab clicks and swipes both go through the ViewPager: a label click
 * sets the page, and the page-change listener then recolours the labels and slides the cursor from
 * the old tab's slot to the new one. The shared field current holds the last selected page and
 * decides where each cursor animation starts. The title-bar button opens a date dialog that
 * launches a per-day order screen, and the cart icon opens the shopping cart.
 */
package com.priverix.mmc.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseFragmentActivity;
import com.priverix.mmc.common.MyFragmentPagerAdapter;
import com.priverix.mmc.common.widget.DateSelectionDialog;
import com.priverix.mmc.ui.order.fragment.AllFragment;
import com.priverix.mmc.ui.order.fragment.ConfirmFragment;
import com.priverix.mmc.ui.order.fragment.PayFragment;
import com.priverix.mmc.ui.order.fragment.ReceiveFragment;
import com.priverix.mmc.ui.order.fragment.TodaysOrderActivity;
import com.priverix.mmc.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseFragmentActivity implements View.OnClickListener {
	private RelativeLayout title_layout;
	private ViewPager viewPager;
	private TextView tvAll, tvPay, tvReceive, tvConfirm;
	public ImageView ivAll, ivPay, ivReceive, ivReturnGoods, ivConfirm;
	private TextView iv_title_withicon;
	private ImageView ivShoppingCar;
	private ImageView ivCursor;
	private Dialog timedialog;
	PopupWindow popupWindow;
	private int is_seller;
	/**
	 * Index of the page last handled by onPageSelected; it starts at 0 to match the cursor's
	 * initial place under the first tab.
	 */
	private int current;
	/**
	 * Width in pixels of one tab slot, a quarter of the screen; every cursor offset is a multiple
	 * of it.
	 */
	private int width;
	private final static int TEXT_COLOR_CHECK = 0xffeb6100;
	private final static int TEXT_COLOR_UNCHECK = 0xff000000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		init();
	}

	private void init() {

		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("筛选");
		tv_right.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Four equal slots, one per tab: on a 1080-pixel-wide screen each slot and the cursor are
		// 270 pixels wide.
		width = dm.widthPixels / 4;
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		iv_title_withicon = (TextView) findViewById(R.id.iv_title_withicon);
		iv_title_withicon.setCompoundDrawables(null, null, null, null);
		iv_title_withicon.setVisibility(View.VISIBLE);
		iv_title_withicon.setText("我的订单");

		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setOnClickListener(this);

		tvAll = (TextView) findViewById(R.id.tv_all);
		tvAll.setOnClickListener(new MyOnClickListener(0));
		// The first tab is styled as selected by hand, because opening on page 0 does not fire
		// onPageSelected.
		tvAll.setBackgroundColor(Color.parseColor("#ffe7b3"));
		tvAll.setTextColor(Color.parseColor("#f4492f"));

		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvPay.setOnClickListener(new MyOnClickListener(1));
		tvReceive = (TextView) findViewById(R.id.tv_receive);
		tvReceive.setOnClickListener(new MyOnClickListener(2));
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(new MyOnClickListener(3));

		ivAll = (ImageView) findViewById(R.id.iv_all);
		ivPay = (ImageView) findViewById(R.id.iv_pay);
		ivReceive = (ImageView) findViewById(R.id.iv_receive);
		ivConfirm = (ImageView) findViewById(R.id.iv_confirm);

		ivCursor = (ImageView) findViewById(R.id.iv_cursor);

		// The cursor is resized to one slot so it exactly covers the tab it sits under.
		android.view.ViewGroup.LayoutParams params = ivCursor.getLayoutParams();
		params.width = width;
		ivCursor.setLayoutParams(params);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new AllFragment());
		fragments.add(new PayFragment());
		fragments.add(new ReceiveFragment());
		fragments.add(new ConfirmFragment());
		// The list order fixes the page indices 0 to 3 that the click listeners, the switch in
		// onPageSelected and the "current" extra all rely on.
		FragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(adapter);
		// The listener is attached before the starting page is set, so a nonzero "current" extra
		// fires onPageSelected and styles that tab and moves the cursor to it.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(getIntent().getIntExtra("current", 0));

	}

	/**
	 * Each tab label gets its own instance holding the page index to jump to; styling is left to
	 * the page-change listener.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {

			index = i;

		}

		public void onClick(View v) {

			viewPager.setCurrentItem(index);

		}

	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Kept between calls; it is only replaced when the old and new pages differ, so a repeat
		 * selection of the same page reuses the previous animation.
		 */
		Animation animation = null;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Each case makes the chosen label orange on a pale background, resets the others to dark
		 * text on white, and builds a translation from current * width to index * width. For
		 * example, going from page 1 to page 3 with width 270 animates the cursor from x 270 to x
		 * 810.
		 */
		public void onPageSelected(int index) {

			switch (index) {

			case 0:

				tvAll.setTextColor(Color.parseColor("#f4492f"));
				tvPay.setTextColor(Color.parseColor("#252525"));
				tvReceive.setTextColor(Color.parseColor("#252525"));
				tvConfirm.setTextColor(Color.parseColor("#252525"));

				tvAll.setBackgroundColor(Color.parseColor("#ffe7b3"));
				tvPay.setBackgroundColor(Color.WHITE);
				tvReceive.setBackgroundColor(Color.WHITE);
				tvConfirm.setBackgroundColor(Color.WHITE);
				// The starting offset comes from the previous page, not from where the cursor is
				// drawn, because the view itself never leaves x 0.
				if (current == 1) {

					animation = new TranslateAnimation(width, 0, 0, 0);

				} else if (current == 2) {

					animation = new TranslateAnimation(2 * width, 0, 0, 0);

				} else if (current == 3) {

					animation = new TranslateAnimation(3 * width, 0, 0, 0);

				}

				break;

			case 1:

				tvAll.setTextColor(Color.parseColor("#252525"));
				tvPay.setTextColor(Color.parseColor("#f4492f"));
				tvReceive.setTextColor(Color.parseColor("#252525"));
				tvConfirm.setTextColor(Color.parseColor("#252525"));

				tvPay.setBackgroundColor(Color.parseColor("#ffe7b3"));
				tvAll.setBackgroundColor(Color.WHITE);
				tvReceive.setBackgroundColor(Color.WHITE);
				tvConfirm.setBackgroundColor(Color.WHITE);

				if (current == 0) {

					animation = new TranslateAnimation(0, width, 0, 0);

				} else if (current == 2) {

					animation = new TranslateAnimation(2 * width, width, 0, 0);

				} else if (current == 3) {

					animation = new TranslateAnimation(3 * width, width, 0, 0);

				}

				break;

			case 2:

				tvAll.setTextColor(Color.parseColor("#252525"));
				tvPay.setTextColor(Color.parseColor("#252525"));
				tvReceive.setTextColor(Color.parseColor("#f4492f"));
				tvConfirm.setTextColor(Color.parseColor("#252525"));

				tvReceive.setBackgroundColor(Color.parseColor("#ffe7b3"));
				tvAll.setBackgroundColor(Color.WHITE);
				tvPay.setBackgroundColor(Color.WHITE);
				tvConfirm.setBackgroundColor(Color.WHITE);

				if (current == 0) {

					animation = new TranslateAnimation(0, 2 * width, 0, 0);

				} else if (current == 1) {

					animation = new TranslateAnimation(width, 2 * width, 0, 0);

				} else if (current == 3) {

					animation = new TranslateAnimation(3 * width, 2 * width, 0, 0);

				}

				break;
			case 3:

				tvAll.setTextColor(Color.parseColor("#252525"));
				tvPay.setTextColor(Color.parseColor("#252525"));
				tvReceive.setTextColor(Color.parseColor("#252525"));
				tvConfirm.setTextColor(Color.parseColor("#f4492f"));

				tvConfirm.setBackgroundColor(Color.parseColor("#ffe7b3"));
				tvAll.setBackgroundColor(Color.WHITE);
				tvPay.setBackgroundColor(Color.WHITE);
				tvReceive.setBackgroundColor(Color.WHITE);

				if (current == 0) {

					animation = new TranslateAnimation(0, 3 * width, 0, 0);

				} else if (current == 1) {

					animation = new TranslateAnimation(width, 3 * width, 0, 0);

				} else if (current == 2) {

					animation = new TranslateAnimation(2 * width, 3 * width, 0, 0);

				}

				break;
			}

			// Recorded before the animation runs so the next selection starts from this page's
			// slot.
			current = index;

			if (animation != null) {

				// Fill-after keeps the cursor at its end offset once the 300 ms run is over;
				// without it the cursor would snap back to the first slot, since only the drawing
				// is moved.
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivCursor.startAnimation(animation);

			}
		}
	}

	/**
	 * Handles the cart icon and the title-bar text button; the tab labels use their own
	 * MyOnClickListener instances.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext, ShoppingCarActivity.class));

			break;
		case R.id.tv_right:
			// The dialog is built on the first click and reused after, so its callback and state
			// last for the life of the activity.
			if (timedialog == null) {
				timedialog = new DateSelectionDialog(mContext, new DateSelectionDialog.OnDateTimeSetListener() {

					@Override
					public void onDateTimeSet(int year, int month, int day) {
						Intent intent = new Intent(mContext, TodaysOrderActivity.class);
						intent.putExtra("flag", 0);
						intent.putExtra("year", year);
						intent.putExtra("month", month);
						intent.putExtra("day", day);
						// Month and day are zero-padded to two digits and added after the year
						// digits, so month 3 and day 5 add "03" and "05".
						intent.putExtra("time", year + String.format("%02d", month) + String.format("%02d", day));
						intent.putExtra("is_seller", 1);
						startActivity(intent);
					}
				});
			}
			timedialog.show();
			break;
		}
	}

	/**
	 * Builds the drop-down once and reuses it; later calls only show it again under the given
	 * view.
	 */
	private void showPopupWindow(View view) {
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_window, null);
			// 设置PopupWindow的View
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			
			TextView tv_myorder = (TextView) contentView.findViewById(R.id.tv_myorder);
			TextView tv_customer_order = (TextView) contentView.findViewById(R.id.tv_customer_order);
			ImageView img_right1 = (ImageView) contentView.findViewById(R.id.img_right1);
			ImageView img_right2 = (ImageView) contentView.findViewById(R.id.img_right2);
			
			// The entry matching the is_seller field at build time is marked orange with its tick
			// image shown; because the window is cached, this mark is not refreshed on later
			// shows.
			if (is_seller == 1) {

				tv_myorder.setTextColor(Color.parseColor("#eb6100"));
				img_right1.setVisibility(View.VISIBLE);
			} else {

				tv_customer_order.setTextColor(Color.parseColor("#eb6100"));
				img_right2.setVisibility(View.VISIBLE);
			}

			tv_myorder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each entry closes the popup, finishes this screen and starts a fresh
					// OrderActivity carrying the chosen is_seller value, so the new list replaces
					// this one instead of stacking on it.
					popupWindow.dismiss();
					finish();
					Intent intent = new Intent();
					intent.putExtra("is_seller", 1);
					intent.setClass(mContext, OrderActivity.class);
					startActivity(intent);
				}
			});

			tv_customer_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					finish();
					Intent intent = new Intent();
					intent.putExtra("is_seller", 0);
					intent.setClass(mContext, OrderActivity.class);
					startActivity(intent);
				}
			});

			// A background drawable is set so that, with the focusable flag, touches outside the
			// window dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// 设置好参数之后再show
		popupWindow.showAsDropDown(view);

	}
}
