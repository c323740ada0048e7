/*
 * Requests bills with act_type=3 page by page and shows them in a pull-to-refresh expandable list
 * whose groups are date keys and whose children are bill entries. Pulling down reloads page 1, and
 * so does the adapter's Complete callback; pulling up asks for current_page + 1. getBills posts to
 * the bill list URL and turns the date-keyed JSON object into BillInfo groups. It then replaces or
 * extends the adapter's data, expands every group and toggles the empty-state text.
 */
package com.priverix.mmc.ui.mys.bill;

import android.annotation.SuppressLint;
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
 *全部
 *
 */
public class BillAllFragment extends BaseFragment {
	private PullToRefreshExpandableListView lv_all;
	/**
	 * Last page that parsed successfully; pull-up requests the page after it.
	 */
	private int current_page;
	private TextView tv_common_month_bill_null;
	private NewCommonAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bill_common_fragment, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	protected void init() {
		lv_all = (PullToRefreshExpandableListView) findViewById(R.id.lv_all);
		lv_all.getRefreshableView().setGroupIndicator(null);// 去掉默认样式
		tv_common_month_bill_null=(TextView) findViewById(R.id.tv_common_month_bill_null);
		// Complete from the adapter reloads the list from page 1.
		adapter=new NewCommonAdapter(mContext, new NewCommonAdapter.OnHandlerListener() {
			@Override
			public void Complete() {
				getBills(1);
			}
		});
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
		// Form-encoded body, e.g. page 2 sends p=2&act_type=3.
		String params = "p=" + page + "&act_type=3";
		QHttpClient.PostConnection(mContext, Qurl.user_bill_list, params, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Run before parsing so the refresh indicator and loading dialog stop whether or
				// not the response parses.
				lv_all.onRefreshComplete();
				dismissLoadingDialog();
				try {
					// Anything under list that is not a JSONObject is treated as having no dates.
					Object obj = jsonObject.getJSONObject("bill_list").get("list");
					JSONObject dates;
					if (obj instanceof JSONObject) {
						dates = (JSONObject) obj;
					} else {
						dates = new JSONObject();
					}
					ArrayList<BillInfo> billInfos = new ArrayList<BillInfo>();
					// names() gives null for an object with no keys, hence the empty-array
					// fallback that makes the loop run zero times.
					JSONArray array = dates.names();
					if (array == null) {
						array = new JSONArray();
					}
					// Keys are walked from last to first, so groups are added in the reverse of
					// the names() order.
					for (int i = array.length() - 1; i >= 0; i--) {
						BillInfo billInfo = new BillInfo();
						billInfo.date = array.getString(i);
						billInfo.billDetailInfos = new ArrayList<BillDetailInfo>();
						// Each date key maps to an object whose list array holds that date's
						// entries; any missing field throws JSONException and lands in the catch.
						JSONArray jsonArray = dates.getJSONObject(billInfo.date).getJSONArray("list");
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject object = jsonArray.getJSONObject(j);
							BillDetailInfo billDetailInfo = new BillDetailInfo();
							billDetailInfo.create_time = object.getString("create_time");
							billDetailInfo.id = object.getString("id");
							billDetailInfo.money = object.getString("money");
							billDetailInfo.remark = object.getString("remark");
							billInfo.billDetailInfos.add(billDetailInfo);
						}
						billInfos.add(billInfo);
					}
					// Page 1 replaces the list; later pages are appended. Both happen only once the
					// page has parsed, so a failed page leaves the list and the page counter as they
					// were, and the next pull-up asks for it again.
					if (page == 1)
						adapter.clear();
					current_page = page;
					// An empty page turns off pull-up so no further pages are requested; a
					// non-empty page enables both directions.
					if (billInfos.size() == 0) {
						lv_all.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						lv_all.setMode(PullToRefreshBase.Mode.BOTH);
					}
					adapter.add(billInfos);
					if (adapter.getGroupCount() > 0) {
						// Expands every group, including those from earlier pages, so all entries
						// are visible without tapping.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							lv_all.getRefreshableView().expandGroup(i);
						}
						tv_common_month_bill_null.setVisibility(View.GONE);
					} else {
						tv_common_month_bill_null.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// A parse error leaves the adapter as it was and shows the empty-state text.
					tv_common_month_bill_null.setVisibility(View.VISIBLE);
					e.printStackTrace();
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
