/*
 * Lists invite texts page by page with pull-to-refresh. getList posts "p=" with the current page
 * and parses "doc_list" into InviteWenanInfo rows. Page 1 replaces the adapter's rows, and later
 * pages are appended. Pulling down resets the page to 1, and pulling up asks for the current page.
 * While pages come back non-empty, both pull directions stay enabled.
 */
package com.priverix.mmc.ui.mys.distributorinvite;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteWenanActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private PullToRefreshListView mListView;
    private InviteWenanAdapter adapter;
    private List<InviteWenanInfo>  list;
    /**
     * The next page to request. It starts at 1 and rises only after a page has parsed.
     */
    private int page = 1;

    private TextView tv_null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_wen_an);
        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("邀请文案");
        tv_null = (TextView) findViewById(R.id.tv_null);

        // list is still null here, so the adapter makes its own list. The field is later replaced
        // on each response and its items are copied in by adapter.add.
        adapter = new InviteWenanAdapter(mContext, list, null);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		getList();
    }
    
    private void refresh() {
		page = 1;
		getList();
	}
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
	private void getList() {
		QHttpClient.PostConnection(mContext,  Qurl.user_invite_doc,
				"p=" + page, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Both callbacks stop the refresh indicator and close the loading dialog.
				mListView.onRefreshComplete();
				dismissLoadingDialog();
				try {
					int is_success = jsonObject.getInt("is_success");
					// Any value other than 1 leaves the rows, the page and the pull mode as they
					// were.
					if (is_success == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("doc_list");
						// An empty page turns off pull-up, so no more pages are fetched until a
						// pull-down resets to page 1. For example, an empty page 3 still raises
						// the page to 4.
						if (jsonArray.length() > 0) {
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						}else {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						list = new ArrayList<InviteWenanInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(InviteWenanInfo.get(jsonArray.getJSONObject(i)));
						}
						// Page 1 replaces the rows. Later pages are appended. Both, and the next
						// page, follow only a page that has parsed, so a failed page keeps the list
						// as it was and is asked for again.
						if (page == 1) {
							adapter.clear();
						}
						page++;
						adapter.add(list);
						// The empty-state text shows only when the adapter holds no rows after the
						// update.
						if (adapter.getCount()>0) {
							tv_null.setVisibility(View.GONE);
						}else {
							tv_null.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				mListView.onRefreshComplete();
				dismissLoadingDialog();
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}
}
