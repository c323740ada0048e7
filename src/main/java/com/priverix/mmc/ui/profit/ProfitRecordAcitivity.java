/*
 * Shows an income record screen: a pull-to-refresh list with a header, a chart and a total, filled
 * by ProfitPresenter for the current PROFIT, LOOK, TIME and time fields, or switched to a
 * calendar-style ManHourAdapter list loaded from Qurl.shuju. onCreate reads time_type and
 * profit_type from the Intent, and setPROFIT then picks, by TIME, the header texts, the look
 * buttons and the title popup before the first GetProfit. Look buttons and popup entries change
 * those fields and reload. A calendar cell or a picked filter date instead opens a new instance of
 * this activity with time_type 5 and a time string.
 */
package com.priverix.mmc.ui.profit;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.common.widget.ChartHorizontalScrollView;
import com.priverix.mmc.common.widget.DatePickerDialog;
import com.priverix.mmc.ui.mylibrary.record.ManHour;
import com.priverix.mmc.ui.mylibrary.record.ManHourAdapter;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitRecordAcitivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout title_layout;
	private TextView tv_year, tv_month, tv_day, tv_title, tv_profit_name, tv_right, iv_title_withicon, tv_all_profit;
	private PullToRefreshListView mListView;
	ProfitRecordAdapter recordAdapter;
	ManHourAdapter manHourAdapter;
	/**
	 * Request parameters passed to ProfitPresenter.GetProfit; TIME also selects the setup branch
	 * in setPROFIT, and PROFIT indexes the menu labels of the yesterday popup.
	 */
	int LOOK, TIME, PROFIT;
	/**
	 * Date string sent with each request; it stays empty unless TIME is 5, in which case setPROFIT
	 * copies it from the time extra.
	 */
	String time = new String();
	TextView tv_chart;
	View lt_look, lt_header;
	ChartHorizontalScrollView mChartView;
	TextView tvNoData;
	DatePickerDialog datePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Defaults to 4 when the extra is missing; it must be set before setPROFIT runs, because
		// setPROFIT branches on it.
		TIME = intent.getIntExtra("time_type", 4);

		setContentView(R.layout.activity_profit_record);
		View header = LayoutInflater.from(mContext).inflate(R.layout.activity_profit__record_header, null);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.getRefreshableView().addHeaderView(header);
		tv_chart = (TextView) findViewById(R.id.tv_chart);
		lt_look = (View) findViewById(R.id.lt_look);
		lt_header = (View) findViewById(R.id.lt_header);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		iv_title_withicon = (TextView) findViewById(R.id.iv_title_withicon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_profit_name = (TextView) findViewById(R.id.tv_profit_name);
		tv_all_profit = (TextView) findViewById(R.id.tv_all_profit);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("筛选");
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_day.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		tv_year.setOnClickListener(this);
		tv_chart.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		// Cell clicks from the calendar list open a new record screen for that day, but only for
		// cells whose getManhour text is non-empty.
		manHourAdapter = new ManHourAdapter(mContext, new MonthView.Listener() {
			@Override
			public void handleClick(MonthCellDescriptor cell) {
				if (!cell.getManhour().equals("")) {
					Intent intent = new Intent(mContext, ProfitRecordAcitivity.class);
					// The yyyy-MM-dd result is ten characters, over 7, so the new screen takes the
					// single-day branch of setPROFIT.
					SimpleDateFormat runfromat = new SimpleDateFormat("yyyy-MM-dd");
					intent.putExtra("time", runfromat.format(cell.getDate()));
					intent.putExtra("time_type", 5);
					intent.putExtra("profit_type", PROFIT);
					mContext.startActivity(intent);
				}
			}
		}, null);
		mChartView = (ChartHorizontalScrollView) findViewById(R.id.ChartView);
		recordAdapter = new ProfitRecordAdapter(mContext);
		mListView.setAdapter(recordAdapter);

		// Runs after every view above is found and TIME is set; for TIME values other than 5 it
		// also builds the title popup.
		setPROFIT(intent.getIntExtra("profit_type", 0));
		showLoadingDialog("请稍候");
		GetProfit();
	}

	/**
	 * Loads the profit list and total for the current PROFIT, LOOK, TIME and time; callers show
	 * the loading dialog first, and both callbacks dismiss it.
	 */
	private void GetProfit() {
		lt_header.setVisibility(View.VISIBLE);
		tvNoData.setVisibility(View.GONE);
		// Clearing and setting recordAdapter again also switches the list back from manHourAdapter
		// after the calendar list was shown.
		recordAdapter.clear();
		mListView.setAdapter(recordAdapter);
		ProfitPresenter.GetProfit(mContext, PROFIT, LOOK, TIME, time, new ProfitPresenter.ProfitRequest() {

			@Override
			public void onSuccess(ArrayList<Profit> profits, double total, double MaxScale, double MinScale) {
				dismissLoadingDialog();
				// The chart and the list get the same profits and scale bounds, so both draw over
				// the same range.
				mChartView.setInfo(profits, MaxScale, MinScale);
				recordAdapter.setInfo(profits, MaxScale, MinScale);
				tv_all_profit.setText(Utils.getPrice2(total));
			}

			@Override
			public void onFailure(int code) {
				dismissLoadingDialog();
				// On failure the list stays cleared and the total is blanked; tvNoData stays
				// hidden.
				tv_all_profit.setText("");
			}
		});
	}

	/**
	 * Switches the list to the calendar adapter and loads its entries with a POST carrying only
	 * income_type set to PROFIT, so TIME, LOOK and time are not sent.
	 */
	private void gongshilist() {
		// The header is hidden while the calendar list is shown; GetProfit makes it visible again.
		lt_header.setVisibility(View.GONE);
		manHourAdapter.clear();
		mListView.setAdapter(manHourAdapter);
		showLoadingDialog("请稍候");

		QHttpClient.PostConnection(mContext, Qurl.shuju, "income_type=" + PROFIT,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						dismissLoadingDialog();

						try {
							ArrayList<ManHour> newList = new ArrayList<ManHour>();
							JSONArray array = jsonObject.getJSONArray("content");
							// Each element of content becomes one ManHour; a malformed element
							// ends the loop with an exception, and the entries parsed so far are
							// dropped because add is reached only after the loop.
							for (int i = 0; i < array.length(); i++) {
								ManHour info = ManHour.get(array.getJSONObject(i));
								newList.add(info);
							}

							manHourAdapter.add(newList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The empty-state check runs whether or not parsing failed.
						if (manHourAdapter.getCount() == 0) {
							tvNoData.setVisibility(View.VISIBLE);
						} else {
							tvNoData.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure() {

						dismissLoadingDialog();
						showCustomToast("网络连接失败");
						// The adapter was cleared before the request, so after a failure the count
						// is zero and the empty message shows.
						if (manHourAdapter.getCount() == 0) {
							tvNoData.setVisibility(View.VISIBLE);
						} else {
							tvNoData.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * One popup serves both menus; whichever init method runs first sets popupWindow and menus,
	 * and its null check makes later calls do nothing.
	 */
	PopupWindow popupWindow;
	String menus[];
	popupWindowAdapter windowAdapter;

	/**
	 * Title menu for TIME 1, whose entries switch PROFIT while the time range stays as it is.
	 */
	private void initYesterdayPopupWindow() {
		if (popupWindow == null) {
			menus = new String[] { "昨日总收益", "昨日佣金", "昨日分润" };
			iv_title_withicon.setVisibility(View.VISIBLE);

			String title = "";
			// PROFIT 0 to 2 picks the matching menu entry; any other value leaves the title empty,
			// so no row is highlighted.
			switch (PROFIT) {
			case 0:
				title = menus[0];
				break;
			case 1:
				title = menus[1];
				break;
			case 2:
				title = menus[2];
				break;
			default:
				break;
			}
			iv_title_withicon.setText(title);
			iv_title_withicon.setOnClickListener(this);

			View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_profit_record_popwindow, null);
			ListView listView = (ListView) contentView.findViewById(R.id.list);
			// Focusable, so a touch outside the popup can close it; the empty ColorDrawable
			// background set at the end lets that outside touch dismiss it.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			windowAdapter = new popupWindowAdapter(title);
			listView.setAdapter(windowAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Picking the entry already shown only closes the popup, with no reload.
					if (windowAdapter.getCurrent().equals(menus[arg2])) {
						popupWindow.dismiss();
					} else {
						switch (arg2) {
						case 0:
							showLoadingDialog("请稍候");
							setPROFIT(0);
							GetProfit();
							break;
						case 1:
							showLoadingDialog("请稍候");
							setPROFIT(1);
							GetProfit();
							break;
						case 2:
							showLoadingDialog("请稍候");
							setPROFIT(2);
							GetProfit();
							break;
						default:
							break;
						}

						// The label changes right after the asynchronous request starts, before
						// its result arrives.
						windowAdapter.setCurrent(menus[arg2]);
						windowAdapter.notifyDataSetChanged();
						iv_title_withicon.setText(windowAdapter.getCurrent());
						popupWindow.dismiss();
					}
				}
			});
			popupWindow.setBackgroundDrawable(new ColorDrawable());
		}
	}

	/**
	 * Title menu for TIME values other than 1 and 5; its entries pick a range for GetProfit or
	 * switch to the calendar list.
	 */
	private void initPopupWindow() {
		if (popupWindow == null) {
			menus = new String[] { "全部", "按日历查看", "最近一周", "最近一个月" };
			iv_title_withicon.setVisibility(View.VISIBLE);

			String title = "";
			// Entry 1 has no TIME value, so TIME 4, 2 and 3 map to entries 0, 2 and 3; any other
			// TIME gives an empty title.
			switch (TIME) {
			case 4:
				title = menus[0];
				break;
			case 2:
				title = menus[2];
				break;
			case 3:
				title = menus[3];
				break;
			default:
				break;
			}
			iv_title_withicon.setText(title);
			iv_title_withicon.setOnClickListener(this);

			View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_profit_record_popwindow, null);
			ListView listView = (ListView) contentView.findViewById(R.id.list);
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			windowAdapter = new popupWindowAdapter(title);
			listView.setAdapter(windowAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (windowAdapter.getCurrent().equals(menus[arg2])) {
						popupWindow.dismiss();
					} else {
						switch (arg2) {
						case 0:
							showLoadingDialog("请稍候");
							TIME = 4;
							GetProfit();
							break;
						case 1:
							// The calendar entry leaves TIME unchanged, and gongshilist shows its
							// own loading dialog.
							gongshilist();
							break;
						case 2:
							showLoadingDialog("请稍候");
							TIME = 2;
							GetProfit();
							break;
						case 3:
							showLoadingDialog("请稍候");
							TIME = 3;
							GetProfit();
							break;
						default:
							break;
						}

						windowAdapter.setCurrent(menus[arg2]);
						windowAdapter.notifyDataSetChanged();
						iv_title_withicon.setText(windowAdapter.getCurrent());
						popupWindow.dismiss();
					}
				}
			});
			popupWindow.setBackgroundDrawable(new ColorDrawable());
		}
	}

	/**
	 * Lists the shared menus array and highlights the row whose label equals Current; it holds no
	 * items of its own, so getItem and getItemId return fixed values.
	 */
	class popupWindowAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		String Current;

		public popupWindowAdapter(String current) {
			mInflater = LayoutInflater.from(mContext);
			Current = current;
		}

		@Override
		public int getCount() {
			// Reads the outer menus field, so it lists whichever menu was built.
			return menus.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		public void setCurrent(String current) {
			Current = current;
		}

		public String getCurrent() {
			return Current;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses row views through the ViewHolder stored as the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_profit_record_popwindow_item, null);
				holder = new ViewHolder();
				holder.line = convertView.findViewById(R.id.line);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(menus[position]);
			// Matching is by label text, so an empty Current highlights nothing.
			if (Current.equals(menus[position])) {
				holder.line.setBackgroundColor(0xfff4492f);
				holder.name.setTextColor(0xfff4492f);
			} else {
				holder.line.setBackgroundColor(0xffd8d8d8);
				holder.name.setTextColor(0xff444444);
			}

			return convertView;
		}

		class ViewHolder {
			private View line;
			private TextView name;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_chart:
			// Toggles the chart and swaps the button label to match its new state.
			if (mChartView.getVisibility() == View.VISIBLE) {
				tv_chart.setText("展开折线图");
				mChartView.setVisibility(View.GONE);
			} else {
				tv_chart.setText("收起折线图");
				mChartView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_day:
			// Each look button sets LOOK and reloads, with PROFIT, TIME and time unchanged.
			setLOOK(3);
			showLoadingDialog("请稍候");
			GetProfit();
			break;
		case R.id.tv_month:
			setLOOK(2);
			showLoadingDialog("请稍候");
			GetProfit();
			break;
		case R.id.tv_year:
			setLOOK(1);
			showLoadingDialog("请稍候");
			GetProfit();
			break;
		case R.id.iv_title_withicon:
			// popupWindow is created only when TIME is not 5, and only then does the title view
			// get this listener.
			popupWindow.showAsDropDown(iv_title_withicon);
			break;
		case R.id.tv_right:
			// The dialog is built once and reused; a picked date opens a new screen instead of
			// reloading this one.
			if (datePickerDialog == null) {
				datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateTimeSetListener() {

					@Override
					public void onDateTimeSet(int year, int monthOfYear, int day) {
						Log.e("q", year + "" + monthOfYear + "" + day);
						String time = String.valueOf(year);
						// A zero month means year only and a zero day means year and month; month
						// 3 with day 0 gives the year plus -03, seven characters, which setPROFIT
						// shows as a month title.
						if (monthOfYear != 0) {
							time += "-" + String.format("%02d", monthOfYear);
							if (day != 0) {
								time += "-" + String.format("%02d", day);
							}
						}
						Intent intent = new Intent(mContext, ProfitRecordAcitivity.class);
						intent.putExtra("time", time);
						intent.putExtra("time_type", 5);
						// The new screen keeps the current PROFIT, so it shows the same kind of
						// income.
						intent.putExtra("profit_type", PROFIT);
						mContext.startActivity(intent);
					}
				});
			}
			datePickerDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores LOOK and highlights the matching button: 1 for tv_year, 2 for tv_month, 3 for tv_day;
	 * any other value, such as 4, leaves the button styles unchanged.
	 */
	private void setLOOK(int LOOK) {
		this.LOOK = LOOK;
		switch (LOOK) {
		case 1:
			tv_day.setTextColor(0xfff4492f);
			tv_day.setBackgroundResource(R.drawable.icon_date_select_false);
			tv_month.setTextColor(0xfff4492f);
			tv_month.setBackgroundResource(R.drawable.icon_date_select_false);
			tv_year.setTextColor(0xffffffff);
			tv_year.setBackgroundResource(R.drawable.icon_date_select_ture);
			break;
		case 2:
			tv_day.setTextColor(0xfff4492f);
			tv_day.setBackgroundResource(R.drawable.icon_date_select_false);
			tv_month.setTextColor(0xffffffff);
			tv_month.setBackgroundResource(R.drawable.icon_date_select_ture);
			tv_year.setTextColor(0xfff4492f);
			tv_year.setBackgroundResource(R.drawable.icon_date_select_false);
			break;
		case 3:
			tv_day.setTextColor(0xffffffff);
			tv_day.setBackgroundResource(R.drawable.icon_date_select_ture);
			tv_month.setTextColor(0xfff4492f);
			tv_month.setBackgroundResource(R.drawable.icon_date_select_false);
			tv_year.setTextColor(0xfff4492f);
			tv_year.setBackgroundResource(R.drawable.icon_date_select_false);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores PROFIT and configures the header by TIME: 1 hides the look buttons and builds the
	 * profit-type menu, 5 titles the screen from the time extra, and any other value shows the
	 * look buttons and builds the range menu.
	 */
	private void setPROFIT(int PROFIT) {
		this.PROFIT = PROFIT;
		switch (TIME) {
		case 1:
			lt_look.setVisibility(View.GONE);
			setLOOK(4);
			initYesterdayPopupWindow();
			switch (PROFIT) {
			case 0:
				tv_profit_name.setText("昨日累计收益（元）");
				break;
			case 1:
				tv_profit_name.setText("昨日佣金收益（元）");
				break;
			case 2:
				tv_profit_name.setText("昨日分润（元）");
				break;
			default:
				break;
			}
			break;
		case 5:
			// Read only in this branch, which is why time stays empty for other TIME values.
			time = getIntent().getStringExtra("time");
			try {
				// Length picks the format: over 7 parses as yyyy-MM-dd and hides the look buttons,
				// 5 to 7 as yyyy-MM, anything shorter as yyyy; the month and year cases start with
				// LOOK 3.
				if (time.length() > 7) {
					Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(time);
					tv_title.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date));
					setLOOK(4);
					lt_look.setVisibility(View.GONE);
				} else {
					if (time.length() > 4) {
						Date date = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).parse(time);
						tv_title.setText(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date));
					} else {
						Date date = new SimpleDateFormat("yyyy", Locale.getDefault()).parse(time);
						tv_title.setText(new SimpleDateFormat("yyyy年", Locale.getDefault()).format(date));
					}
					setLOOK(3);
					lt_look.setVisibility(View.VISIBLE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				tv_title.setText(time);
			}
			// The date filter is hidden on a screen opened for a given time.
			tv_right.setVisibility(View.GONE);

			switch (PROFIT) {
			case 0:
				tv_profit_name.setText("累计收益（元）");
				break;
			case 1:
				tv_profit_name.setText("佣金收益（元）");
				break;
			case 2:
				tv_profit_name.setText("分润（元）");
				break;
			default:
				break;
			}
			break;
		default:
			// Screens showing the whole range start with LOOK 3 and the look buttons shown.
			setLOOK(3);
			lt_look.setVisibility(View.VISIBLE);
			initPopupWindow();
			switch (PROFIT) {
			case 0:
				tv_profit_name.setText("总累计收益（元）");
				break;
			case 1:
				tv_profit_name.setText("总佣金收益（元）");
				break;
			case 2:
				tv_profit_name.setText("总分润（元）");
				break;
			default:
				break;
			}
			break;
		}

	}
}
