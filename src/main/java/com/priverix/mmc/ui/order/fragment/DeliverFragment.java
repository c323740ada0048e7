/*
 * Shows the orders returned by OrderPresenter.GetDeliverList as a paged pull-to-refresh list and
 * opens DeliverItemClickActivity for a tapped row. Resume and pull-down set page to 1 and request,
 * and pull-up requests the current page. On success the adapter is cleared only for page 1, the
 * results are appended and page is incremented. The noMore callback switches pull-up loading off
 * or back on.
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
import com.priverix.mmc.ui.order.adapter.DeliverAdapter;
import com.priverix.mmc.ui.order.info.DeliverInfo;
import com.priverix.mmc.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class DeliverFragment extends BaseFragment  implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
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
		mView = inflater.inflate(R.layout.order_list, container,false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Next page to request; refresh sets it to 1 so the next response replaces the rows.
	 */
	private int page = 1;
    private DeliverAdapter adapter;
    private PullToRefreshListView lvOrder;
    private List<DeliverInfo> list;
	private int is_seller;
	private TextView tv_null;


    @Override
    protected void init() {
    	tv_null = (TextView)findViewById(R.id.tv_null);
    	// is_seller defaults to 1 when the intent lacks the extra.
    	is_seller = getActivity().getIntent().getIntExtra("is_seller", 1);

        lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
        lvOrder.setOnRefreshListener(this);
        list = new ArrayList<DeliverInfo>();
        adapter = new DeliverAdapter(mContext, list, is_seller);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);//条目

	}

    private void refresh() {
        page = 1;
        getDeliverList();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void getDeliverList() {
    	// Passes the fixed arguments 1 and 2 with the current page; is_seller is not part of this
    	// request and goes only to the adapter and the detail screen.
    	OrderPresenter.GetDeliverList(mContext,1,2,page,new OrderInterface.DeliverRequest() {

    		@Override
    		public void onSuccess(int code,
    				List<DeliverInfo> deliverInfos) {
    			lvOrder.onRefreshComplete();//刷新或者是下拉 都会到这个 所以取消就要在成功和错误里面同时进行
    			// Example: resume requests page 1, clears, appends, and page becomes 2; a pull-up
    			// then loads page 2, appends, and page becomes 3.
    			if (page == 1) {//刷新数据
    				adapter.clear();
    			}
    			page++;
    			adapter.add(deliverInfos);
    			// The empty-state text shows only when the adapter holds no rows at all after
    			// appending.
    			if (adapter.getCount()>0) {
    				tv_null.setVisibility(View.GONE);
    			}else {
    				tv_null.setVisibility(View.VISIBLE);
    			}
    		}

    		@Override
    		public void onFailure(int code, String info) {
    			// page is left unchanged on failure, so the next pull-up retries the same page.
    			lvOrder.onRefreshComplete();
    			showCustomToast(info);
    		}

    		@Override
    		public void noMore(Boolean noMore) {
    			// true leaves only pull-down refresh; false allows pulling from both ends again.
    			if (noMore) {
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
        DeliverInfo info = (DeliverInfo) parent.getAdapter().getItem(position);
        String order_title = info.getOrder_title();
        // Every row opens the same detail screen, keyed by order title and the seller flag.
        Intent intent = new Intent(mContext,DeliverItemClickActivity.class);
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
		// No page reset here, so the request continues from the page left by the last success.
		ListView_Status = ACTION_LOAD_MORE;
		getDeliverList();
	}
}
