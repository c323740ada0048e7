/*
 * LinearLayout that inflates help_and_feedback and shows a paged list of help topics from
 * Qurl.help; HelpAndFeedbackActivity uses it as its whole content view. Loading starts in the
 * constructor. The page field is the next page to request: a pull-down resets it to 1, a pull-up
 * requests it as is, and every reply that parses moves it forward. Page 1 replaces the adapter's
 * contents and later pages append. A row tap opens HelpAndFeedbackDetailActivity with the topic's
 * subject and url, and the right title text opens OpinionFeedbackActivity.
 */
package com.priverix.mmc.ui.mys.setting;

import android.content.Context;
import android.content.Intent;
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
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeleAndFeedbackView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_help_and_feedback;
	private TextView tv_null;
	private TextView tv_title;
	private TextView tv_right;

	private HelpAndFeedbackAdapter adapter;
	/**
	 * Next page to fetch, not the last one loaded.
	 */
	private int page = 1; 
	private Context mContext;
	
	public HeleAndFeedbackView(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.help_and_feedback, this);
		
		init();
	}

	private void init() {
		// This view is shown without a back arrow.
		findViewById(R.id.iv_back).setVisibility(GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("服务大厅");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("意见反馈");
		tv_right.setOnClickListener(this);
		
		tv_null = (TextView) findViewById(R.id.tv_null);
		lv_help_and_feedback = (PullToRefreshListView) findViewById(R.id.lv_help_and_feedback);
		adapter = new HelpAndFeedbackAdapter(mContext);
		lv_help_and_feedback.setOnRefreshListener(this);
		lv_help_and_feedback.setAdapter(adapter);
		lv_help_and_feedback.setOnItemClickListener(this);
		// The first fetch runs from the constructor with page 1.
		getList(); 
	}

	/**
	 * Resetting page to 1 makes the reply clear the adapter instead of appending.
	 */
	public void onRefresh( ) {
		// 刷新
		page =1;
		getList();
	}

	public void getList() {
		QHttpClient.PostConnection(mContext, Qurl.help, "p="+page, new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject json) {
				lv_help_and_feedback.onRefreshComplete();
				try {
					List<HelpAndFeedbackInfo> list = new ArrayList<HelpAndFeedbackInfo>();
					int status = json.getInt("status");
					if(status ==1){
						// A missing "content" key, or a topic lacking one of its fields, throws
						// into the catch, which skips the adapter update and the page increment
						// for the whole reply.
						JSONArray content = json.getJSONArray("content");
						for (int i = 0; i < content.length(); i++) {
							list.add(new HelpAndFeedbackInfo(content.getJSONObject(i)));
						}
					}
					// The first page clears the adapter and attaches it again before the new items
					// are added.
					if(page == 1){
						adapter.clear();
						lv_help_and_feedback.setAdapter(adapter);
					}
					// Example: a pull-down sends p=1 and gets 10 topics, so the adapter holds 10
					// and page becomes 2; a pull-up then sends p=2, appends its topics and sets
					// page to 3. The counter also moves when status is not 1.
					page ++;
					
					adapter.add(list);
					if(adapter.getCount() > 0){
						tv_null.setVisibility(View.GONE);
					}else{
						tv_null.setVisibility(View.VISIBLE);
					}
					
					// An empty page turns pull-up off so no further pages are requested; a page
					// with items turns it back on.
					if(list.size()==0){
						lv_help_and_feedback.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						lv_help_and_feedback.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {				
				// The page counter is unchanged, so the next pull repeats the same page.
				lv_help_and_feedback.onRefreshComplete();
				Utils.showCustomToast(mContext, "网络异常，请稍后再试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// Only tv_right has this listener, so there is no id check.
		mContext.startActivity(new Intent(mContext, OpinionFeedbackActivity.class));
		
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HelpAndFeedbackInfo item = (HelpAndFeedbackInfo) parent.getAdapter().getItem(position);
		Intent toDetail = new Intent(mContext, HelpAndFeedbackDetailActivity.class);
		toDetail.putExtra("subject", item.text);
		toDetail.putExtra("url", item.url);
		mContext.startActivity(toDetail);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}
}
