/*
 * Shows the user's red packets as a paged list in two tabs, loaded from Qurl.youhuiquan_list with
 * the tab's "type=" filter in params plus "&p=" and the page number. A pull-down, a tab switch or
 * onResume reloads page 1, which replaces the adapter's contents. A pull-up asks for page + 1,
 * which is appended. The page field moves only after a reply with status 1, and a reply whose tab
 * no longer matches params is dropped. A row tap or the right title text opens WebActivity on a
 * URL.
 */
package com.priverix.mmc.ui.mys.redpackets;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.WebActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_right;

	private TextView tv_title;

	private TextView tv_can_use;

	private TextView tv_forbid_use;

	private PullToRefreshListView red_packets_list;

	private RedPacketsAdapter adapter;
	/**
	 * Current tab filter, "type=1" or "type=6". It is both the start of every request body and the
	 * key a reply is checked against.
	 */
	private String params = new String();
	/**
	 * Last page that loaded with status 1; a pull-up requests the one after it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packets);
		init();
	}

	private View liner_view;

	private void init() {
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("赢取红包");
		tv_right.setOnClickListener(this);

		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		liner_view = findViewById(R.id.liner_view);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的红包");

		red_packets_list = (PullToRefreshListView) findViewById(R.id.red_packets_list);
		red_packets_list.setOnItemClickListener(this);
		// BOTH turns on pull-down (reload page 1) and pull-up (next page).
		red_packets_list.setMode(PullToRefreshBase.Mode.BOTH);
		tv_can_use = (TextView) findViewById(R.id.tv_can_use);
		tv_can_use.setOnClickListener(this);
		tv_forbid_use = (TextView) findViewById(R.id.tv_forbid_use);
		tv_forbid_use.setOnClickListener(this);

		adapter = new RedPacketsAdapter(this);
		red_packets_list.setAdapter(adapter);

		// Default tab; nothing is fetched here, because onResume, which runs after onCreate, loads
		// page 1.
		params = "type=1";

		red_packets_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getRedPacketsList(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page counter moves only once that page has loaded, so a failed page
						// is asked for again.
						getRedPacketsList(page + 1);
					}
				});
	}

	/**
	 * The parameter shadows the field, so the field is written through
	 * RedPacketsActivity.this.page.
	 */
	private void getRedPacketsList(final int page) {
		if (page == 1) {
			// a reload from the first page restarts paging
			this.page = 1;
		}
		// The tab is captured at request time so the reply can tell whether the user has switched
		// tabs since.
		final String tab = params;
		QHttpClient.PostConnection(this, Qurl.youhuiquan_list, params + "&p="
				+ page, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject json) {
				// The refresh spinner is stopped before the tab check, so even a dropped reply
				// ends the pull animation.
				red_packets_list.onRefreshComplete();
				// A late reply for the tab the user has left is dropped.
				if (!tab.equals(params)) {
					return;
				}
				ArrayList<RedPacketsInfo> newlist = new ArrayList<RedPacketsInfo>();

				try {
					int status = json.getInt("status");
					if (status == 1) {
						// If "quan" is present but not an array, newlist stays empty and the page
						// still counts as loaded; if "quan" is absent, get throws and the busy
						// toast is shown.
						if (json.get("quan") instanceof JSONArray) {
							JSONArray array = json.getJSONArray("quan");
							for (int i = 0; i < array.length(); i++) {
								JSONObject data = array.getJSONObject(i);
								RedPacketsInfo item = new RedPacketsInfo();
								item.title = data.getString("title");
								item.uid = data.getString("uid");
								item.quan_id = data.getString("id");
								item.pic_url = data.getString("icon");
								item.name = data.getString("goods_name");
								item.count = data.getString("usable");
								item.time = data.getString("create_time");
								item.status = data.getString("pay_status");
								newlist.add(item);
							}
						}
						// Example: page is 2 and a pull-up asks for 3; status 1 sets page to 3,
						// while any other outcome leaves it at 2, so the next pull-up asks for 3
						// again.
						RedPacketsActivity.this.page = page;
					} else {
						showCustomToast(json.getString("info"));
					}
				} catch (JSONException e) {
					showCustomToast("系统繁忙，请稍候再试");
					e.printStackTrace();
				}

				// Runs after errors too: on page 1 the list is replaced by whatever was parsed
				// before the failure, possibly nothing, which shows tv_nodata; on later pages
				// those items are appended.
				if (page == 1) {
					adapter.reset(newlist);
				} else {
					adapter.add(newlist);
				}
				// The empty-state text and the list are swapped so exactly one of them is visible.
				if (adapter.getCount() > 0) {
					tv_nodata.setVisibility(View.GONE);
					red_packets_list.setVisibility(View.VISIBLE);
				} else {
					red_packets_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure() {
				// On a network failure the list and the page counter are left as they were.
				red_packets_list.onRefreshComplete();
				showCustomToast("网络请求失败，请稍候再试");
			}
		});
	}

	private TextView tv_nodata;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_can_use:
			// params is changed before the request, so any reply still in flight for the other tab
			// fails the tab check.
			params = "type=1";
			tv_can_use.setTextColor(Color.parseColor("#ffffff"));
			tv_forbid_use.setTextColor(Color.parseColor("#f16556"));
			liner_view.setBackgroundResource(R.drawable.bg_red_packets_0);
			getRedPacketsList(1);
			break;
		case R.id.tv_forbid_use:
			params = "type=6";
			tv_can_use.setTextColor(Color.parseColor("#f16556"));
			tv_forbid_use.setTextColor(Color.parseColor("#ffffff"));
			liner_view.setBackgroundResource(R.drawable.bg_red_packets_1);
			getRedPacketsList(1);
			break;
		case R.id.tv_right:
			getH5(Qurl.h5gethb);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RedPacketsInfo item = (RedPacketsInfo) parent.getAdapter().getItem(
				position);
		// uid and title are URI-encoded so that characters such as & or spaces cannot split the
		// query; this local params shadows the tab field.
		String params = "uid=" + Uri.encode(item.uid) + "&title=" + Uri.encode(item.title);
		getH5(Qurl.youhuiquan_detail + "?" + params);
	}

	private void getH5(String url) {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("http_url", url);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 every time the screen comes back, including after returning from
		// WebActivity.
		getRedPacketsList(1);
	}

}
