/*
 * Builds the home page: a header with an advert carousel, a chart, counters and scrolling notices
 * above a pull-to-refresh product list. A single getIndexList request fills both the header and
 * one page of products. The page field drives paging: pulling down resets it to 1 and replaces the
 * rows, while pulling up requests the next page and appends its rows. The presenter's noMore
 * callback turns pull-up off or back on. Tapping a row, the tv_what link or an advert opens a web
 * page or a product detail screen.
 */
package com.priverix.mmc.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.DialogUtil;
import com.priverix.mmc.common.widget.AutoTextView;
import com.priverix.mmc.common.widget.ChartView2;
import com.priverix.mmc.common.widget.FocusMap;
import com.priverix.mmc.model.Advert;
import com.priverix.mmc.model.Product;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.ProductListPresenter;
import com.priverix.mmc.ui.WebActivity;
import com.priverix.mmc.ui.product.ProductDetail2;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexView extends LinearLayout implements View.OnClickListener, FocusMap.OnItemClickListener {

	private ChartView2 mChartView;
	private FocusMap mFocusMap;
	private PullToRefreshListView indexList;
	Context mContext;
	/**
	 * The next page to request; it starts at 1 and grows by one after each successful load.
	 */
	private int page = 1;
	/**
	 * These are sent with every request; nothing in this view changes them.
	 */
	String id = "0";
	String act = "";
	String order = "";
	private ListAdapter adapter;
	private View iv_no_data;
	private TextView all_user;
	private AutoTextView tv_move_adv;
	private TextView tv_today_join;
	TextView tv_what;
	private String what_link;
	private TextView tv_reward;

	public IndexView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.index_view, this);

		initView();
	}

	private void initView() {
		iv_no_data = findViewById(R.id.iv_no_data);
		adapter = new ListAdapter(mContext);
		indexList = (PullToRefreshListView) findViewById(R.id.indexList);

		View headView = LayoutInflater.from(mContext).inflate(R.layout.index_headerview, null);
		// The header is added as non-selectable, and it shifts row positions, which the item click
		// handles by asking the wrapped adapter.
		indexList.getRefreshableView().addHeaderView(headView, null, false);
		mFocusMap = (FocusMap) findViewById(R.id.focusmap);
		mChartView = (ChartView2) findViewById(R.id.ChartView);

		tv_what = (TextView) headView.findViewById(R.id.tv_what);
		// setFlags replaces all paint flags with underline alone, so anti-aliasing is turned back
		// on in the next line.
		tv_what.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		tv_what.getPaint().setAntiAlias(true);// 抗锯齿
		tv_what.setOnClickListener(this);
		tv_move_adv = (AutoTextView) findViewById(R.id.tv_move_adv);
		all_user = (TextView) findViewById(R.id.tv_all_user);
		tv_today_join = (TextView) findViewById(R.id.tv_today_join);
		tv_reward = (TextView) findViewById(R.id.tv_reward);

		indexList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData();
			}
		});
		indexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// parent.getAdapter() accounts for the header rows, so a position maps to the
				// right product; indexing adapter with the same position would be off.
				Product mProduct = (Product) parent.getAdapter().getItem(position);
				Intent mIntent = new Intent(mContext, ProductDetail2.class);
				mIntent.putExtra("aid", mProduct.Pid);
				mContext.startActivity(mIntent);
			}
		});
		indexList.setAdapter(adapter);

	}

	public void onRefresh() {
		page = 1;
		getListData();
	}

	private void getListData() {
		iv_no_data.setVisibility(View.GONE);
		// p、cat_id、order
		String params = "cat_id=" + id + "&p=" + page + "&act=" + act + "&order=" + order;
		ProductListPresenter.getIndexList(mContext, params, new Function.ListRequest() {

			@Override
			public void onSuccess(int mCode, Object... data) {
				indexList.onRefreshComplete();
				// The data array is read by position: products, adverts, notice strings, summary
				// map and chart map. If the presenter changed that order, these casts would throw.
				ArrayList<Product> myList = (ArrayList<Product>) data[0];
				ArrayList<Advert> AdvertList = (ArrayList<Advert>) data[1];
				ArrayList<String> tonggaoStr_list = (ArrayList<String>) data[2];
				HashMap<String, Object> result = (HashMap<String, Object>) data[3];
				HashMap<String, Object> getChartList = (HashMap<String, Object>) data[4];

				mChartView.setInfo((ArrayList) getChartList.get("chartlist"), (Double) getChartList.get("max"), (Double) getChartList.get("min"));
				all_user.setText((String) result.get("all_user"));
				tv_reward.setText(Utils.getPrice2((Double) result.get("unuse_money")) + "元");
				what_link = (String) result.get("what_link");
				double getmoney = (Double) result.get("getmoney");
				// This is checked on every successful load, including later pages, so a non-zero
				// amount brings up the money dialog each time.
				if (getmoney != 0.0) {
					DialogUtil.getMoneyDialog(mContext, Utils.getPrice2(getmoney) + "元");
				}
				tv_today_join.setText((String) result.get("today_join"));
				tv_move_adv.setTextAuto(tonggaoStr_list);
				tv_move_adv.setTextColor("#f4492f");
				tv_move_adv.setTextSize(14);
				tv_move_adv.setOnItemClickListener(new AutoTextView.onItemClickListener() {
					@Override
					public void onItemClick(int position) {
					}
				});

				// clear() does not notify the list, so setting the adapter again is what makes the
				// list drop the old rows.
				if (page == 1) {
					adapter.clear();
					indexList.setAdapter(adapter);
				}
				// The counter is raised before the rows are added; after the first load page is 2,
				// so the next pull-up asks for p=2.
				page++;
				adapter.add(myList);
				if (adapter.getCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
				}
				mFocusMap.setAdapter(AdvertList);
				mFocusMap.setOnItemClickListener(IndexView.this);
				mFocusMap.setAutomaticsliding(true);
			}

			@Override
			public void onFailure(String message) {
				Utils.showCustomToast(mContext, message);
				indexList.onRefreshComplete();
				// On failure the rows and page stay as they were, so a retry asks for the same
				// page again.
				if (adapter.getCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
				}
			}

			@Override
			public void noMore(boolean mMore) {
				// When the flag is true only pull-down is allowed, which stops further page loads;
				// otherwise both directions work again.
				if (mMore) {
					indexList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else
					indexList.setMode(PullToRefreshBase.Mode.BOTH);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_what:
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("http_url", what_link);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position, Object object) {
		Advert advinfo = (Advert) object;
		Intent mIntent = new Intent();
		// Type "1" opens the link as a web page and "3" treats it as a product id; any other type
		// leaves no component, so nothing starts.
		if (advinfo.link_type.equals("1")) {
			mIntent.putExtra("http_url", advinfo.link_value);
			mIntent.setClass(mContext, WebActivity.class);
		}
		if (advinfo.link_type.equals("3")) {
			mIntent.putExtra("aid", advinfo.link_value);
			mIntent.setClass(mContext, ProductDetail2.class);
		}
		if (mIntent.getComponent() != null) {
			mContext.startActivity(mIntent);
		}
	}
}
