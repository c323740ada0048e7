/*
 * Lists the orders for the act=4 query as a paged pull-to-refresh list and opens
 * ConfirmItemClickActivity for a tapped row. Resume and pull-down reset page to 1 before
 * requesting, and pull-up requests the current page. The success callback clears the adapter only
 * when page is 1, appends the results and increments page. Failures stop the refresh indicator and
 * show the message without touching page.
 */
package com.priverix.mmc.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseFragment;
import com.priverix.mmc.ui.order.adapter.ComfirmAdapter;
import com.priverix.mmc.ui.order.info.ComfirmInfo;
import com.priverix.mmc.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class ConfirmFragment extends BaseFragment  implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	private static final int ACTION_REFRESH = 0;//下拉刷新
	private static final int ACTION_LOAD_MORE = 1;//上啦加载
	int ListView_Status;//判断ListView刷新的状态

	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if( isVisible() && isVisibleToUser) {
			if(!mHasLoadedOnce && list == null) {
				mHasLoadedOnce = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.order_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    /**
     * Next page to request; refresh sets it to 1 so the next response replaces the rows.
     */
    private int page = 1;
    private ComfirmAdapter adapter;
    private PullToRefreshListView lvOrder;
    private List<ComfirmInfo> list;
	private int is_seller;
	private TextView tv_null;


    @Override
    protected void init() {
    	tv_null = (TextView)findViewById(R.id.tv_null);
    	// is_seller defaults to 1 when the launching intent has no such extra, and is forwarded to
    	// the adapter, the query and the detail screen.
    	is_seller = getActivity().getIntent().getIntExtra("is_seller", 1);
        lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
        lvOrder.setOnRefreshListener(this);
        list = new ArrayList<ComfirmInfo>();
        adapter = new ComfirmAdapter(mContext, list, is_seller);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);//条目

	}

    private void refresh() {
        page = 1;
        getConfirmList();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void getConfirmList() {
    	// For page 1 and is_seller 0 this builds type=1&act=4&p=1&is_seller=0.
    	String params = "type=1&act=4"+"&p="+page+"&is_seller="+is_seller;
    	OrderPresenter.GetComfirmList(mContext,params, new OrderInterface.ComfirmRequest() {

    		@Override
    		public void onSuccess(int code, List<ComfirmInfo> confirmInfos) {
    			lvOrder.onRefreshComplete();//刷新或者是下拉 都会到这个 所以取消就要在成功和错误里面同时进行
    			// Example: resume requests p=1, clears, appends, and page becomes 2; pull-up
    			// requests p=2, appends, and page becomes 3.
    			if (page == 1) {//刷新数据
    				adapter.clear();
    			}
    			page++;
    			adapter.add(confirmInfos);
    			// The empty-state text follows the adapter's total row count, so an empty later
    			// page keeps earlier rows and hides the text.
    			if (adapter.getCount()>0) {
    				tv_null.setVisibility(View.GONE);
    			}else {
    				tv_null.setVisibility(View.VISIBLE);
    			}
    		}

    		@Override
    		public void onFailure(int code, String info) {
    			lvOrder.onRefreshComplete();
    			showCustomToast(info);
    		}

    		@Override
    		public void noMore(Boolean noMore) {
    			// PULL_FROM_START leaves only pull-down refresh, so onPullUpToRefresh is not
    			// reached until a later response restores BOTH.
    			if (noMore) {//true没有更多
    				lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    			}else {
    				lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
    			}
    		}
    	});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ComfirmInfo info = (ComfirmInfo) parent.getAdapter().getItem(position);
        String order_title = info.getOrder_title();
        // Every row opens the same detail screen whatever its status, keyed by order title and the
        // seller flag.
        Intent intent = new Intent(mContext,ConfirmItemClickActivity.class);
		intent.putExtra("order_title", order_title);
		intent.putExtra("is_seller", is_seller);
		startActivity(intent);

    }

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ListView_Status = ACTION_REFRESH;
		refresh();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// There is no page reset here: the request uses the page left by the last success, so a
		// failed load retries the same page.
		ListView_Status = ACTION_LOAD_MORE;
		getConfirmList();
	}
}
