/*
 * Shows all of the user's orders as a paged pull-to-refresh list and opens a status-specific
 * detail screen when a row is tapped. onResume and pull-down reset page to 1 and call getAllList,
 * while pull-up calls it with the current page. The callback clears the adapter on page 1, appends
 * the results and advances page, so page always holds the next page to fetch. It also turns
 * pull-up loading on or off and sets three badge icons on the hosting OrderActivity from flags in
 * the first returned entry.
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
import com.priverix.mmc.ui.order.OrderActivity;
import com.priverix.mmc.ui.order.adapter.AllAdapter;
import com.priverix.mmc.ui.order.info.AllInfo;
import com.priverix.mmc.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.PayItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;

public class AllFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	private static final int ACTION_REFRESH = 0;//下拉刷新
	private static final int ACTION_LOAD_MORE = 1;//上啦加载
	/**
	 * Next page to request; 1 means the next response replaces the rows instead of extending them.
	 */
	private int page = 1;
	private AllAdapter adapter;
	private PullToRefreshListView lvOrder;
	private ArrayList<AllInfo> list;
	private TextView tv_null;
	private int is_seller;
	/**
	 * 判断ListView刷新的状态，是下拉刷新，还是加载更多
	 */
	int ListView_Status;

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
	@Override
	protected void init() {
		tv_null = (TextView)findViewById(R.id.tv_null);
		// is_seller defaults to 1 when the intent lacks the extra; it goes to the adapter, the
		// query and every detail screen.
		is_seller = getActivity().getIntent().getIntExtra("is_seller", 1);

		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);
		list = new ArrayList<AllInfo>();
		adapter = new AllAdapter(mContext, list, is_seller);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);//条目
	}

	/**
	 * Resetting page before the request makes onSuccess see page 1 and clear old rows before
	 * appending.
	 */
	private void refresh() {
		page = 1;
		getAllList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first page is refetched on every resume, including on return from a detail screen.
		refresh();
	}

	private void getAllList() {
				// With page 2 and is_seller 1 the query is type=1&act=0&p=2&is_seller=1.
				String params = "type=1&act=0"+"&p="+page+"&is_seller="+is_seller;
				OrderPresenter.GetAllList(mContext,params,new OrderInterface.AllRequest() {

					@Override
					public void onSuccess(int code, ArrayList<AllInfo> allInfos) {
						lvOrder.onRefreshComplete();//刷新或者是下拉 都会到这个 所以取消就要在成功和错误里面同时进行
						if (page == 1) {//刷新数据
							adapter.clear();
						}
						// Example: a refresh requests p=1, clears, appends and sets page to 2; a
						// pull-up then requests p=2 and leaves page at 3. On failure page is
						// untouched, so the next pull-up asks for the same page again.
						page++;
						adapter.add(allInfos);
						// The empty-state text depends on the adapter's total row count, not on
						// this page's size.
						if (adapter.getCount()>0) {
							tv_null.setVisibility(View.GONE);
						}else {
							tv_null.setVisibility(View.VISIBLE);
						}
						// The activity may be gone when the response arrives, and an empty page
						// has no first entry to read, so both cases skip the badge update. A flag
						// equal to "1" shows its badge; any other value hides it.
						if (getActivity()!=null&&allInfos.size()!=0) {
							AllInfo info = allInfos.get(0);
							OrderActivity activity=(OrderActivity) getActivity();
							if (info.getDaifukuan().equals("1")) {
								activity.ivPay.setVisibility(View.VISIBLE);
							}else {
								activity.ivPay.setVisibility(View.GONE);
							}
							if (info.getDaishouhuo().equals("1")) {
								activity.ivReceive.setVisibility(View.VISIBLE);
							}else {
								activity.ivReceive.setVisibility(View.GONE);
							}
							if (info.getYiqueren().equals("1")) {
								activity.ivConfirm.setVisibility(View.VISIBLE);
							}else {
								activity.ivConfirm.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(int code, String info) {
						lvOrder.onRefreshComplete();
						showCustomToast(info);
					}

					@Override
					public void noMore(Boolean noMore) {
						// true leaves only pull-down refresh, so no further pages are requested
						// until a later response restores BOTH.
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
		AllInfo info = (AllInfo) parent.getAdapter().getItem(position);
		String order_title = info.getOrder_title();
		String is_pay_change = info.getIs_pay_change();
		//按订单状态跳转到对应的详情页
		if (is_pay_change.equals("待付款")) {
			Intent intent = new Intent(mContext,PayItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_seller", is_seller);
			startActivityForResult(intent, 1);
		}else if (is_pay_change.equals("待收货")) {
			//已付款
			Intent intent = new Intent(mContext,ReceiveItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		}else if (is_pay_change.equals("待发货")) {
			//已付款
			Intent intent = new Intent(mContext,DeliverItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		}else if (is_pay_change.equals("已收货")) {
			//已付款
			Intent intent = new Intent(mContext,ConfirmItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The status field is recorded, but replace versus append is decided from page alone.
		ListView_Status = ACTION_REFRESH;
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		ListView_Status = ACTION_LOAD_MORE;
		getAllList();
	}
}
