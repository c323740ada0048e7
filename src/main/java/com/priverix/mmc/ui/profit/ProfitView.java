/*
 * Builds the profit summary panel: the constructor inflates the layout, and init wires the views,
 * the click targets, the countdown and the link handling of the embedded web page. onRefresh
 * starts two requests: one feeds a weekly chart, and the other fills the totals, the points bar,
 * the icon rows, the announcement link and the page URL. When the countdown stops it calls
 * onRefresh again, which restarts the countdown, so each period triggers a fresh load. onClick
 * opens the record, balance or web screens. onPause, onResume and onDestroy pass the host's
 * lifecycle on to the web view.
 */
package com.priverix.mmc.ui.profit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseWebViewClient;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.common.widget.ChartView2;
import com.priverix.mmc.common.widget.CountDownView2;
import com.priverix.mmc.ui.WebActivity;
import com.priverix.mmc.ui.mys.presenter.MysInfoInterface;
import com.priverix.mmc.ui.mys.presenter.MysInfoPresenter;
import com.priverix.mmc.ui.mys.yue.YuEActivity;
import com.priverix.mmc.ui.product.ProductDetail2;

import java.util.ArrayList;

public class ProfitView extends LinearLayout implements View.OnClickListener{

	private Context mContext ;
	private LinearLayout linger_view_left , linger_view_right;
	/**
	 * Shows the page whose URL arrives as comp_desc in each successful profit load.
	 */
	WebView borrow_contents ;
	
	View lt_full , lt_no_full ;
	CountDownView2 countDownView;
	ChartView2 mChartView;
	TextView tv_total_money , tv_available_withdraw , tv_integration , tv_yst_income_total , tv_income_total
	,tv_fl_income_total,tv_yst_fl_income_total , tv_fh_income_total , tv_yst_fh_income_total, tv_yst_zt_people_number
	, tv_yst_zt_income_total, tv_zt_people_number , tv_zt_income_total , tv_more;
	
	private TextView tv_what ;
	
	/**
	 * Disabled in init so it only displays points progress; onRefresh swaps its thumb.
	 */
	SeekBar mProgressBar ;
	
	/**
	 * URL from the last successful profit load; it is null until then, so tapping tv_what does
	 * nothing before the first load.
	 */
	String announce;
	public ProfitView(Context context) {
		super(context);
		
		this.mContext = context ;
		// Inflating with this view as root attaches the layout's children here, which the
		// findViewById calls in init depend on, so init must run after this line.
		LayoutInflater.from(context).inflate(R.layout.view_profit, this);
		init();
	}

	private void init(){
		linger_view_left = (LinearLayout) findViewById(R.id.linger_view_left);
		linger_view_right = (LinearLayout) findViewById(R.id.linger_view_right);
		borrow_contents = (WebView) findViewById(R.id.borrow_contents);
		// Narrow-column layout re-wraps text to fit the web view's width.
		borrow_contents.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		lt_full = findViewById(R.id.lt_full);
		lt_no_full = findViewById(R.id.lt_no_full);
		
		countDownView = (CountDownView2) findViewById(R.id.countdown);
		mChartView = (ChartView2) findViewById(R.id.ChartView);
		
		tv_income_total = (TextView) findViewById(R.id.tv_income_total);
		tv_yst_fl_income_total = (TextView) findViewById(R.id.tv_yst_fl_income_total);
		tv_fl_income_total = (TextView) findViewById(R.id.tv_fl_income_total);
		tv_fh_income_total = (TextView) findViewById(R.id.tv_fh_income_total);
		tv_yst_fh_income_total = (TextView) findViewById(R.id.tv_yst_fh_income_total);
		tv_yst_zt_people_number = (TextView) findViewById(R.id.tv_yst_zt_people_number);
		tv_yst_zt_income_total = (TextView) findViewById(R.id.tv_yst_zt_income_total);
		tv_zt_people_number = (TextView) findViewById(R.id.tv_zt_people_number);
		tv_zt_income_total = (TextView) findViewById(R.id.tv_zt_income_total);
		tv_yst_income_total = (TextView) findViewById(R.id.tv_yst_income_total);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_integration = (TextView) findViewById(R.id.tv_integration);
		tv_available_withdraw = (TextView) findViewById(R.id.tv_available_withdraw);
		mProgressBar = (SeekBar) findViewById(R.id.progress);
		// Disabled so the user cannot drag it; only onRefresh moves it.
		mProgressBar.setEnabled(false);
		

		findViewById(R.id.lt_allprofit).setOnClickListener(this);
		findViewById(R.id.lt_commission).setOnClickListener(this);
		findViewById(R.id.lt_getting).setOnClickListener(this);
		findViewById(R.id.lt_yesterdaycommission).setOnClickListener(this);
		findViewById(R.id.lt_yesterdaygetting).setOnClickListener(this);
		findViewById(R.id.lt_yst_income_total).setOnClickListener(this);
		findViewById(R.id.btn_tixian).setOnClickListener(this);

		findViewById(R.id.ft_more_1).setOnClickListener(this);
		findViewById(R.id.ft_more_2).setOnClickListener(this);
		
		tv_what = (TextView) findViewById(R.id.tv_what);
		// setFlags replaces every paint flag, including anti-aliasing, so anti-aliasing is turned
		// back on in the next line.
		tv_what.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_what.getPaint().setAntiAlias(true);
		tv_what.setOnClickListener(this);
			
		lt_full.setOnClickListener(this);
		
		// onRefresh sets the countdown time again, so each stop leads to a reload and a new
		// countdown.
		countDownView.setOnStopListener(new CountDownView2.StopListener() {
			@Override
			public void onStop() {
				onRefresh();
			}
		});
		
		// Of the page callbacks, only OpenNew, LoadUrl and GoDetails act; the others are left
		// empty.
		borrow_contents.setWebViewClient(new BaseWebViewClient() {

			@Override
			public void showProgress() {

			}

			@Override
			public void onStarted(WebView view, String Url) {

			}

			@Override
			public void dismissProgress() {

			}

			@Override
			public void Registration(String app2prot) {

			}

			@Override
			public void Recharge(String app2prot) {

			}

			@Override
			public void OpenNew(String aUrl) {

				// Opens a fixed URL in WebActivity whatever link the page passes in.
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("http_url", Qurl.youhuiquan_detail);
				mContext.startActivity(intent);

			}

			@Override
			public void NewOrder(String OrderString) {

			}

			@Override
			public void LoadUrl(String aUrl) {
				// Keeps the navigation inside this same web view.
				borrow_contents.loadUrl(aUrl);
			}

			@Override
			public void GoShop(String ShopId) {

			}

			@Override
			public void GoDetails(String GoodsId) {

				// The page's goods id is passed to the product screen under the "aid" extra.
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", GoodsId);
				mContext.startActivity(intent);

			}

			@Override
			public void GoCart() {

			}

			@Override
			public void GetAlert(String info) {
			}

			@Override
			public void Binding(String app2prot) {

			}

			@Override
			public void AddToCart(String IdString) {

			}

			@Override
			public void AddInteractive(WebView AddInteractive) {

			}

			@Override
			public void Finish() {

			}

			@Override
			public void StartAnimation() {

			}
		});
	}
	
	/**
	 * Replaces the container's children with a one-, two- or three-image layout and loads the same
	 * URL into every image; any other num leaves the container empty.
	 */
	private void setView(int num , String imgUrl ,  LinearLayout linger_view) {

		linger_view.removeAllViews();

		switch (num) {
		case 1:
			View one_img = View.inflate(mContext, R.layout.one_img, null);
			ImageView img_pic1 = (ImageView) one_img.findViewById(R.id.img_pic1);
			ImageLoader.getInstance().displayImage(imgUrl, img_pic1);
			linger_view.addView(one_img);
			break;
		case 2:
			View two_img = View.inflate(mContext, R.layout.two_img, null);
			ImageView img_pic1_2 = (ImageView) two_img.findViewById(R.id.img_pic1);
			ImageLoader.getInstance().displayImage(imgUrl, img_pic1_2);
			ImageView img_pic2_2 = (ImageView) two_img.findViewById(R.id.img_pic2);
			ImageLoader.getInstance().displayImage(imgUrl, img_pic2_2);
			linger_view.addView(two_img);
			break;
		case 3:
			View three_img = View.inflate(mContext, R.layout.three_img, null);
			ImageView img_pic1_3 = (ImageView) three_img.findViewById(R.id.img_pic1);
			ImageLoader.getInstance().displayImage(imgUrl, img_pic1_3);
			ImageView img_pic2_3 = (ImageView) three_img.findViewById(R.id.img_pic2);
			ImageLoader.getInstance().displayImage(imgUrl, img_pic2_3);
			ImageView img_pic3_3 = (ImageView) three_img.findViewById(R.id.img_pic3);
			ImageLoader.getInstance().displayImage(imgUrl, img_pic3_3);
			linger_view.addView(three_img);
			break;

		}
	}
	
	public void onRefresh() {
		
		// Only the point list and scale reach the chart, and the total is not displayed; a failure
		// leaves the chart as it was.
		ProfitPresenter.GetProfit(mContext, ProfitPresenter.PROFIT_TOTAL, ProfitPresenter.LOOK_DAY, ProfitPresenter.TIME_WEEK, "", new ProfitPresenter.ProfitRequest() {

			@Override
			public void onSuccess(ArrayList<Profit> profits, double total,double MaxScale, double MinScale) {
				mChartView.setInfo(profits, MaxScale, MinScale);
			}

			@Override
			public void onFailure(int code) {

			}
		});

		MysInfoPresenter.getMyProfit(mContext, "", new MysInfoInterface.MyProfitRequest() {

			@Override
			public void onSuccess(int code, MyProfit myProfit) {
				// Only code 1 updates the views; any other code leaves the earlier values on
				// screen.
				if (code == 1) {

					countDownView.setTitle("离分润还有：");
					countDownView.setTime(myProfit.distance_hour, myProfit.distance_min,
							myProfit.distance_sec);
					
					// Points progress as a percentage of the maximum; for example, curr_jf 30 of
					// max_jf 120 gives 25, truncated to an int.
					mProgressBar.setProgress((int) (myProfit.curr_jf*100/myProfit.max_jf));
					// With zero points the thumb is removed; otherwise it is set back, since an
					// earlier refresh may have cleared it.
					if(myProfit.jifen==0){
						mProgressBar.setThumb(null);
					}
					else{
						mProgressBar.setThumb(getResources().getDrawable(R.drawable.cat));
					}

					// The _for_curr icons fill the left row and the _for_next icons fill the right
					// row, each rebuilt from scratch.
					setView(myProfit.icon_num_for_curr, myProfit.icon_url_for_curr, linger_view_left);
					setView(myProfit.icon_num_for_next, myProfit.icon_url_for_next, linger_view_right);

					tv_income_total.setText(Utils.getPrice2(myProfit.income_total));
					tv_yst_income_total.setText(Utils.getPrice2(myProfit.yst_income_total));
					
					tv_total_money.setText(Utils.getPrice2(myProfit.total_money));
					
					tv_yst_fl_income_total.setText(Utils.getPrice2(myProfit.yst_fl_income_total));
					tv_fl_income_total.setText(Utils.getPrice2(myProfit.fl_income_total));
					
					tv_fh_income_total.setText(Utils.getPrice2(myProfit.fh_income_total));
					tv_yst_fh_income_total.setText(Utils.getPrice2(myProfit.yst_fh_income_total));
					
					// The server's counts are placed inside fixed label text.
					tv_yst_zt_people_number.setText("昨日伯乐奖("+myProfit.yst_zt_people_number+")人");
					tv_yst_zt_income_total.setText(Utils.getPrice2(myProfit.yst_zt_income_total));
					
					tv_zt_people_number.setText("总伯乐奖("+myProfit.zt_people_number+")人");
					tv_zt_income_total.setText(Utils.getPrice2(myProfit.zt_income_total));
					
					tv_integration.setText(Utils.getPrice2(myProfit.jifen));
					tv_available_withdraw.setText(Utils.getPrice2(myProfit.ketixianjine));
					
					// Stored for the tv_what click, which opens it in WebActivity.
					announce = myProfit.announce;
					
					borrow_contents.loadUrl(myProfit.comp_desc);
				}
			}

			@Override
			public void onFailure(String info) {
				// Any failure shows the message text from the request as a toast.
				Utils.showCustomToast(mContext, info);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		// The record screen gets profit_type 0, 1 or 2 for the all, commission and getting rows;
		// the yesterday rows add time_type 1, and either more link sends only time_type 2; extras
		// that are left out are not sent.
		switch (v.getId()) {
		case R.id.tv_what:
			if(announce!=null){
				Intent intent = new Intent(mContext,
						WebActivity.class);
				intent.putExtra("http_url", announce);
				mContext.startActivity(intent);
			}
			break;
		case R.id.lt_allprofit:{
			Intent intent = new Intent(mContext,
					ProfitRecordAcitivity.class);
			intent.putExtra("profit_type", 0);
			mContext.startActivity(intent);
		}
		break;
		case R.id.lt_yst_income_total:{
			Intent intent = new Intent(mContext,
					ProfitRecordAcitivity.class);
			intent.putExtra("time_type", 1);
			intent.putExtra("profit_type", 0);
			mContext.startActivity(intent);
		}
		break;
		// lt_full and btn_tixian both open the same balance screen.
		case R.id.lt_full:
			mContext.startActivity(new Intent(mContext, YuEActivity.class));
			break;
		case R.id.ft_more_1:
		case R.id.ft_more_2:{
			Intent intent = new Intent(mContext,
					ProfitRecordAcitivity.class);
			intent.putExtra("time_type", 2);
			mContext.startActivity(intent);
		}
		break;

		case R.id.lt_commission:{
			Intent intent = new Intent(mContext,
					ProfitRecordAcitivity.class);
			intent.putExtra("profit_type", 1);
			mContext.startActivity(intent);
		}
			break;
		case R.id.lt_getting:{
			Intent intent = new Intent(mContext,
					ProfitRecordAcitivity.class);
			intent.putExtra("profit_type", 2);
			mContext.startActivity(intent);
		}
			break;
		case R.id.lt_yesterdaycommission:{
			Intent intent = new Intent(mContext,
					ProfitRecordAcitivity.class);
			intent.putExtra("time_type", 1);
			intent.putExtra("profit_type", 1);
			mContext.startActivity(intent);
		}
			break;
		case R.id.lt_yesterdaygetting:{
			Intent intent = new Intent(mContext,
					ProfitRecordAcitivity.class);
			intent.putExtra("time_type", 1);
			intent.putExtra("profit_type", 2);
			mContext.startActivity(intent);
		}
			break;
		case R.id.btn_tixian:
			mContext.startActivity(new Intent(mContext, YuEActivity.class));
			break;
		}
	}

	/**
	 * After destroy the web view must not be used again, so onRefresh should not run once this has
	 * been called.
	 */
	public void onDestroy() {
		borrow_contents.destroy();
	}

	public void onPause() {
		// Pauses the web view's page processing while the host is in the background.
		borrow_contents.onPause();
	}

	public void onResume() {
		// Resumes what onPause stopped.
		borrow_contents.onResume();
	}
	
}
