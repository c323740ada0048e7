/*
 * Loads bills page by page from url() with params(), turns the reply's date-keyed object into
 * BillInfo groups and feeds them to an expandable pull-to-refresh list. Pulling down reloads page
 * 1, and pulling up asks for current_page + 1. init wires the views and starts the first request.
 * Every group is expanded after each load, and the empty text shows when no group is left.
 */
package com.priverix.mmc.ui.mys.bill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseFragment;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本月: the bills of this month, grouped by date and loaded page by page, like BillAllFragment.
 * Subclasses change the list by url() and params().
 */
public class BillThisMonthFragment extends BaseFragment {
	private PullToRefreshExpandableListView lv_all;
	/**
	 * Last page that parsed; a pull-up asks for the page after it.
	 */
	private int current_page;
	private TextView tv_common_month_bill_null;
	private NewCommonAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bill_common_fragment, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected String url() {
		return Qurl.user_bill_list;
	}

	protected String params() {
		return "act_type=1";
	}

	/**
	 * Connects the list to the adapter and the refresh listener, then requests page 1.
	 */
	protected void init() {
		lv_all = (PullToRefreshExpandableListView) findViewById(R.id.lv_all);
		// Removing the group indicator leaves no expand arrows; the groups are expanded after each
		// load instead.
		lv_all.getRefreshableView().setGroupIndicator(null);
		tv_common_month_bill_null = (TextView) findViewById(R.id.tv_common_month_bill_null);
		adapter = new NewCommonAdapter(mContext, null);
		lv_all.getRefreshableView().setAdapter(adapter);
		lv_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				getBills(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				getBills(current_page + 1);
			}
		});
		getBills(1);
	}

	private void getBills(final int page) {
		// The page number comes first and params() after, for example p=2&act_type=1 for the
		// second page of this month.
		QHttpClient.PostConnection(mContext, url(), "p=" + page + "&" + params(), new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The refresh spinner and any dialog close before parsing, so they also close when
				// the reply is malformed.
				lv_all.onRefreshComplete();
				dismissLoadingDialog();
				try {
					Object obj = jsonObject.getJSONObject("bill_list").get("list");
					// A list that is not an object, such as an empty JSON array, is treated as
					// having no dates.
					JSONObject dates = obj instanceof JSONObject ? (JSONObject) obj : new JSONObject();
					ArrayList<BillInfo> billInfos = new ArrayList<BillInfo>();
					// names() returns null for an empty object, hence the fallback to an empty
					// array.
					JSONArray names = dates.names() == null ? new JSONArray() : dates.names();
					// Walks the keys backwards, so groups are added in the reverse of the order
					// names() gives.
					for (int i = names.length() - 1; i >= 0; i--) {
						BillInfo billInfo = new BillInfo();
						billInfo.date = names.getString(i);
						billInfo.billDetailInfos = new ArrayList<BillDetailInfo>();
						JSONArray list = dates.getJSONObject(billInfo.date).getJSONArray("list");
						for (int j = 0; j < list.length(); j++) {
							JSONObject object = list.getJSONObject(j);
							BillDetailInfo info = new BillDetailInfo();
							info.create_time = object.getString("create_time");
							info.id = object.getString("id");
							info.money = object.getString("money");
							info.remark = object.getString("remark");
							billInfo.billDetailInfos.add(info);
						}
						billInfos.add(billInfo);
					}
					// Only a parsed page replaces (page 1) or extends the list and moves the page
					// counter, so a failed page is asked for again.
					if (page == 1)
						adapter.clear();
					current_page = page;
					// An empty page turns off pull-up, leaving only pull-down to reload from page
					// 1.
					lv_all.setMode(billInfos.size() == 0 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
					adapter.add(billInfos);
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						lv_all.getRefreshableView().expandGroup(i);
					}
					tv_common_month_bill_null.setVisibility(adapter.getGroupCount() > 0 ? View.GONE : View.VISIBLE);
				} catch (JSONException e) {
					// A malformed reply shows the empty text but leaves the list and the page
					// counter as they were.
					tv_common_month_bill_null.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure() {
				lv_all.onRefreshComplete();
				dismissLoadingDialog();
				showCustomToast("网络链接异常,请稍后再试");
			}
		});
	}
}
