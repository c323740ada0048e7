/*
 * Screen that lists a member's downline, grouped by tier, in a pull-to-refresh expandable list.
 * init reads the optional uid, distributor_name and level extras, builds DistributorListAdapter2
 * and loads once. getListData posts to Qurl.user_distributor, rebuilds groups and child from the
 * lower_arr array and hands them to the adapter through reset, then expands every group. Pulling
 * down resets page and reloads; pulling up reloads too. Both callbacks hide the progress bar, end
 * the refresh and show the empty view when there are no groups.
 */
package com.priverix.mmc.ui.mys.mydistributor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDistributorActivity2 extends BaseActivity  {

	ProgressBar progressBar;
	View iv_no_data;
	/**
	 * Bumped on every request and set to 1 by Refresh. Only the pull-mode choice in onSuccess
	 * reads it; the request carries uid alone.
	 */
	int page=1;
	private PullToRefreshExpandableListView lv_pullto_expand;
	private LinkedList<String> groups;
	private HashMap<Integer, LinkedList<Distributor2>> child;
	DistributorListAdapter2 adapter;
	/**
	 * Stays empty unless the uid extra is present, and then the request is sent with no
	 * parameters.
	 */
	String uid=new String();
	int current_level=1;
	
	private void Refresh()
	{
		page=1;
		getListData();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fenxiaoshang2);
		init();
		
		
	}

	protected void init() {

		Intent intent=getIntent();
		// Opened from a tapped member, the title is "<name>的串粉"; otherwise it is "我的串粉".
		if(intent.hasExtra("distributor_name")){
			((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("distributor_name") + "的串粉");
		}
		else{
			((TextView) findViewById(R.id.tv_title)).setText("我的串粉");;
		}
		if(intent.hasExtra("uid"))
			uid=intent.getStringExtra("uid");
		
		if(intent.hasExtra("level"))
		{
			// Defaults to 1 on the top screen; a tapped member's screen receives the parent's
			// level + 1.
			current_level = intent.getIntExtra("level", 1);
		}
		
		
		iv_no_data=findViewById(R.id.iv_no_data);
		progressBar=(ProgressBar)findViewById (R.id.progressBar);
	
		lv_pullto_expand=(PullToRefreshExpandableListView)findViewById(R.id.lv_pullto_expand);
		// groups and child are still null here, so the adapter starts with its own empty defaults.
		adapter=new DistributorListAdapter2(mContext,groups,child);
		// The adapter hands current_level + 1 to the screen of a tapped member.
		adapter.current_level=current_level;
		lv_pullto_expand.getRefreshableView().setAdapter(adapter);
		// The adapter draws its own arrow in getGroupView, so the built-in indicator is removed.
		lv_pullto_expand.getRefreshableView().setGroupIndicator(null);

		// 上拉下拉监听事件
		lv_pullto_expand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				Refresh();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				
				getListData();
			}
		});
		getListData();
	}

	private void getListData() {
		page++;
		// Hidden while loading; each callback decides again whether to show it.
		iv_no_data.setVisibility(View.GONE);
		String params="";
		
		
		// Only a non-empty uid is sent, as "uid=<value>".
		if(!uid.equals("")){
			params="uid="+uid;
		}
	
	  QHttpClient.PostConnection(mContext, Qurl.user_distributor, params, new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				progressBar.setVisibility(View.GONE);
				lv_pullto_expand.onRefreshComplete();
				try {
					
					
					// New containers on every response, so the whole list is rebuilt rather than
					// appended to.
					groups = new LinkedList<String>();
					child = new HashMap<Integer, LinkedList<Distributor2>>();
					// A missing lower_arr leaves both containers empty, and the no-data view is
					// shown.
					if (jsonObject.has("lower_arr")) 
					{
						JSONArray groupArray= jsonObject.getJSONArray("lower_arr");
						for(int i=0;i<groupArray.length();i++)
						{
							JSONObject  groupObj=groupArray.getJSONObject(i);
							LinkedList<Distributor2> childList=new LinkedList<Distributor2>();
							JSONArray childarray=groupObj.getJSONArray("list");
							for(int j=0;j<childarray.length();j++)
							{
								JSONObject json=childarray.getJSONObject(j);
								// Throws on a missing key, which jumps to the catch before reset,
								// so the previous list stays on screen.
								Distributor2 info=new Distributor2(json);
								childList.add(info);
							}
							// Group i's header text is its num string and its members go under key
							// i, which keeps the two aligned. For example, a second tier with num
							// "3" becomes groups[1] = "3" and child.get(1).
							groups.add(groupObj.getString("num"));
							child.put(i, childList);
						}
					}
					adapter.reset(groups, child);
					if(adapter.getGroupCount()==0){
						iv_no_data.setVisibility(View.VISIBLE);
					}
					else{
						iv_no_data.setVisibility(View.GONE);
					}
					if(page!=1){
						lv_pullto_expand.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						lv_pullto_expand.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// ExpandableListView starts with groups collapsed, so every group is opened
					// after each load.
					int count = lv_pullto_expand.getRefreshableView().getExpandableListAdapter().getGroupCount();  
					for (int i = 0; i < count; i++)  
					{  
						lv_pullto_expand.getRefreshableView().expandGroup(i); 
					}
				
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure() {
				dismissLoadingDialog();
				progressBar.setVisibility(View.GONE);
				lv_pullto_expand.onRefreshComplete();
				Utils.showCustomToast(mContext, "网络异常，请稍候再试");
				// Failure leaves the old data in place; the empty view appears only if nothing was
				// loaded before.
				if(adapter.getGroupCount()==0){
					iv_no_data.setVisibility(View.VISIBLE);
				}
				else{
					iv_no_data.setVisibility(View.GONE);
				}
			}
		});
		
		
	}

}
