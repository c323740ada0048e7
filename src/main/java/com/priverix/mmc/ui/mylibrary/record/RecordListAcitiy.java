/*
 * Fetches per-month day data from the server, turns each element of the response's "content" array
 * into a ManHour, and shows the months through ManHourAdapter as calendars. The full parsed list
 * stays in newList, so the month filter dialog can narrow the adapter to one month without
 * fetching again. A month with no entry gets an empty ManHour, so its calendar still appears.
 * Tapping a day that has data opens IncomeActivity for that date with flag 2, and the title bar is
 * wired through PopWindowUtils.
 */
package com.priverix.mmc.ui.mylibrary.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.common.widget.MonthSelectionDialog;
import com.priverix.mmc.ui.mylibrary.income.IncomeActivity;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListAcitiy extends BaseActivity {
	@SuppressLint("HandlerLeak")
	ManHourAdapter adapter;
	Dialog timedialog;
	/**
	 * Months from the last fetch. It is null until onSuccess runs, which the filter loop checks.
	 */
	ArrayList<ManHour> newList;
	private TextView iv_title_withicon;
	 private PopWindowUtils pop;
	private RelativeLayout title_layout;
	TextView tvNoData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);

		((TextView) findViewById(R.id.tv_right)).setText("筛选");
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is built on the first tap and reused after that.
				if (timedialog == null) {
					timedialog = new MonthSelectionDialog(mContext,
							new MonthSelectionDialog.OnDateSetListener() {
								@Override
								public void onDateTimeSet(int year, int month) {
									// Show the chosen month; an empty month when no data exists for it
									ArrayList<ManHour> list = new ArrayList<>();

									adapter.clear();
									// Linear search: the first month matching both year and month
									// is shown alone, and the listener returns.
									for (int i = 0; newList != null && i < newList.size(); i++) {
										ManHour mh = newList.get(i);
										if (mh.year == year && mh.month == month) {
											list.add(mh);
											adapter.add(list);
											return;
										}
									}
									// If nothing matched, or no data has arrived yet, an empty day
									// map gives a calendar for that month with no amounts.
									ManHour mh = new ManHour();
									mh.days = new HashMap<Integer, String>();
									mh.year = year;
									mh.month = month;

									list.add(mh);
									adapter.add(list);
								}
							});
				}
				timedialog.show();
			}
		});
		title_layout=(RelativeLayout) findViewById(R.id.title_layout) ;
		iv_title_withicon = (TextView) findViewById(R.id.iv_title_withicon);
		pop =new PopWindowUtils(this);
		pop.setProvity(iv_title_withicon, title_layout);;
		ListView mListView = (ListView) findViewById(R.id.list);
		tvNoData=(TextView) findViewById(R.id.tvNoData);
		adapter = new ManHourAdapter(mContext,
				new MonthView.Listener() {

					@Override
					public void handleClick(MonthCellDescriptor desc) {
						// Cells without data carry an empty string, so only days with an amount
						// open the income screen.
						if(!desc.getManhour().equals("")){
							Intent intent = new Intent(RecordListAcitiy.this.mContext, IncomeActivity.class);
							intent.putExtra("flag",2);
							// The date goes as yyyy-MM-dd, the same form PopWindowUtils uses for
							// nowdate.
							intent.putExtra("nowdate",new SimpleDateFormat("yyyy-MM-dd").format(desc.getDate()));
							startActivity(intent);
						}
					}
				}, null);
		mListView.setAdapter(adapter);
		gongshilist();

	}
	private void gongshilist() {
		showLoadingDialog("请稍候");
		QHttpClient.PostConnection(mContext, Qurl.shuju, "",
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						try {
							newList = new ArrayList<>();
							// Clearing first means each fetch replaces the adapter's content
							// instead of adding to it.
							adapter.clear();
							// A parse error stops the loop at that element: the adapter stays
							// cleared, and newList keeps only the months parsed before it.
							JSONArray array = json.getJSONArray("content");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								ManHour mh = ManHour.get(jsonObject);
								newList.add(mh);
							}

							adapter.add(newList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The empty-state text follows the adapter count, so it also shows after a
						// JSON error.
						if (adapter.getCount() == 0) {
							tvNoData.setVisibility(View.VISIBLE);
						} else {
							tvNoData.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure() {
						dismissLoadingDialog();
						showCustomToast("网络连接失败");
						// On failure the adapter keeps whatever it already held, and that decides
						// the empty-state text.
						if (adapter.getCount() == 0) {
							tvNoData.setVisibility(View.VISIBLE);
						} else {
							tvNoData.setVisibility(View.GONE);
						}
					}
				});

	}


}
