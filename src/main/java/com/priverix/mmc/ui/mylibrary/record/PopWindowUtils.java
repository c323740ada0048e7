/*
 * Turns a title-bar TextView into a switcher between six screens identified by an integer "flag"
 * intent extra (1 to 6, defaulting to 1). setProvity labels the title by the current flag and
 * registers this object as its click listener, keeping the title layout in the view's tag.
 * Clicking the title shows a dropdown anchored to that layout, with the current screen's entry
 * highlighted. Each dropdown entry carries the PopupWindow in its tag, so onClick can dismiss it,
 * finish the current activity and start the chosen screen with that screen's flag. setProvity must
 * run before the dropdown is shown, since only it fills nowdate.
 */
package com.priverix.mmc.ui.mylibrary.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.ui.mylibrary.income.AllIncomeAcitivity;
import com.priverix.mmc.ui.mylibrary.income.IncomeActivity;
import com.priverix.mmc.ui.mylibrary.visit.HistoryVisitActivity;
import com.priverix.mmc.ui.mylibrary.visit.TodayVisitActivity;
import com.priverix.mmc.ui.order.fragment.TodaysOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PopWindowUtils implements View.OnClickListener{
	private Activity activity;
	/**
	 * The "nowdate" extra, read only by setProvity when flag is 2; otherwise null, and the
	 * dropdown's second entry then keeps its inflated text.
	 */
	private String nowdate;
	
	public PopWindowUtils(Activity activity) {
		super();
		this.activity = activity;
	}

	public void setProvity(TextView iv_title_right,View title_layout){
		iv_title_right.setOnClickListener(this);
		// The anchor view travels in the tag so onClick's title branch can pass it to
		// showpopwindow.
		iv_title_right.setTag(title_layout);
		iv_title_right.setVisibility(View.VISIBLE);
		// Flag values outside 1 to 6 match no branch and leave the title text unchanged.
		int flag = activity.getIntent().getIntExtra("flag", 1);
		if(flag == 1){
			iv_title_right.setText("收入概览");
		}else if(flag == 2){
			nowdate = activity.getIntent().getStringExtra("nowdate");
			// equals is called on the extra, so it must be present when flag is 2, and it must use
			// the same format as Utils.getTodayDate() for the "today" label to be chosen.
			if(nowdate.equals(Utils.getTodayDate())){
				iv_title_right.setText("今日收益");
			}else{
				iv_title_right.setText("当日收益");
			}
		}else if(flag == 3){
			iv_title_right.setText("今日访问");
		}else if(flag == 4){
			iv_title_right.setText("今日客户订单");
		}else if(flag == 5){
			iv_title_right.setText("累计收益");
		}else if(flag == 6){
			iv_title_right.setText("历史访问");
		}
		
		
	}
	private void showpopwindow(View v) {
		int flag = activity.getIntent().getIntExtra("flag", 1);
		View dropdown = LayoutInflater.from(activity).inflate(
				R.layout.pop_window2, null);
		// Full width, content height, and focusable through the last argument.
		final PopupWindow popupWindow = new PopupWindow(dropdown, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		TextView tv_income_detail = (TextView) dropdown.findViewById(R.id.tv_income_detail);
		tv_income_detail.setOnClickListener(this);
		// onClick's default branch casts this tag back to PopupWindow, so every entry needs the
		// same tag before it can be clicked.
		tv_income_detail.setTag(popupWindow);
		TextView tv_todays_income = (TextView) dropdown.findViewById(R.id.tv_todays_income);
		tv_todays_income.setOnClickListener(this);
		tv_todays_income.setTag(popupWindow);
		if(nowdate!=null){
			if(nowdate.equals(Utils.getTodayDate())){
				tv_todays_income.setText("今日收益");
			}else{
				tv_todays_income.setText("当日收益");
			}
		}
		TextView tv_todays_visit = (TextView) dropdown.findViewById(R.id.tv_todays_visit);
		tv_todays_visit.setOnClickListener(this);
		tv_todays_visit.setTag(popupWindow);
		TextView tv_todays_order = (TextView) dropdown.findViewById(R.id.tv_todays_order);
		tv_todays_order.setOnClickListener(this);
		tv_todays_order.setTag(popupWindow);
		TextView tv_days_income = (TextView) dropdown.findViewById(R.id.tv_days_income);
		tv_days_income.setOnClickListener(this);
		tv_days_income.setTag(popupWindow);
		TextView tv_history_visit = (TextView) dropdown.findViewById(R.id.tv_history_visit);
		tv_history_visit.setOnClickListener(this);
		tv_history_visit.setTag(popupWindow);

		ImageView img_right1 = (ImageView) dropdown.findViewById(R.id.img_right1);
		ImageView img_right2 = (ImageView) dropdown.findViewById(R.id.img_right2);
		ImageView img_right3 = (ImageView) dropdown.findViewById(R.id.img_right3);
		ImageView img_right4 = (ImageView) dropdown.findViewById(R.id.img_right4);
		ImageView img_right5 = (ImageView) dropdown.findViewById(R.id.img_right5);
		ImageView img_right6 = (ImageView) dropdown.findViewById(R.id.img_right6);
		// Highlights the entry for the current flag with the accent colour and its check image;
		// img_rightN pairs with flag N.
		if(flag == 1){
			tv_income_detail.setTextColor(Color.parseColor("#eb6100"));
			img_right1.setVisibility(View.VISIBLE);
		}else if(flag == 2){
			tv_todays_income.setTextColor(Color.parseColor("#eb6100"));
			img_right2.setVisibility(View.VISIBLE);
		}else if(flag == 3){
			tv_todays_visit.setTextColor(Color.parseColor("#eb6100"));
			img_right3.setVisibility(View.VISIBLE);
		}else if(flag == 4){
			tv_todays_order.setTextColor(Color.parseColor("#eb6100"));
			img_right4.setVisibility(View.VISIBLE);
		}else if(flag == 5){
			tv_days_income.setTextColor(Color.parseColor("#eb6100"));
			img_right5.setVisibility(View.VISIBLE);
		}else if(flag == 6){
			tv_history_visit.setTextColor(Color.parseColor("#eb6100"));
			img_right6.setVisibility(View.VISIBLE);
		}
		// Setting a background drawable lets the popup close when the user touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Title click: the tag holds the anchor layout stored by setProvity.
		case R.id.iv_title_withicon:
			View layout = (View) v.getTag();
			showpopwindow(layout);
			break;
		// Any other id is treated as a dropdown entry whose tag is the PopupWindow.
		default:
			PopupWindow pop = (PopupWindow) v.getTag();
			pop.dismiss();
			// The current screen finishes before the next one starts, so switching replaces the
			// screen instead of stacking it.
			activity.finish();
			Intent intent = new Intent();
			if(v.getId() == R.id.tv_income_detail){
				intent.putExtra("flag", 1);
				intent.setClass(activity, RecordListAcitiy.class);
				activity.startActivity(intent);
			}else if(v.getId() == R.id.tv_todays_income){
				intent.putExtra("flag", 2);
				// Today's date as yyyy-MM-dd. For example, a tap on 5 March 2024 sends
				// "2024-03-05", which setProvity later compares with Utils.getTodayDate().
				intent.putExtra("nowdate",
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				intent.setClass(activity, IncomeActivity.class);
				activity.startActivity(intent);
			}else if(v.getId() == R.id.tv_todays_visit){
				intent.putExtra("flag", 3);
				intent.setClass(activity, TodayVisitActivity.class);
				activity.startActivity(intent);
			}else if(v.getId() == R.id.tv_todays_order){
				intent.putExtra("flag", 4);
				intent.putExtra("time", "1");
				intent.putExtra("is_seller", 0);
				intent.setClass(activity, TodaysOrderActivity.class);
				activity.startActivity(intent);
				
			}else if(v.getId() == R.id.tv_days_income){
				intent.putExtra("flag", 5);
				intent.setClass(activity, AllIncomeAcitivity.class);
				activity.startActivity(intent);
			}else if(v.getId() == R.id.tv_history_visit){
				intent.putExtra("flag", 6);
				intent.setClass(activity, HistoryVisitActivity.class);
				activity.startActivity(intent);
			}
			break;
		}
	}
}
