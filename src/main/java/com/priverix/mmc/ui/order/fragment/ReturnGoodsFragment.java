/*
 * Lists return-goods orders in a pull-to-refresh list and loads them page by page through
 * OrderPresenter.GetReturnGoodsList, sending act=5. Every resume and every pull-down reloads from
 * page 1 and the success callback replaces the rows. A pull-up fetches the following page and
 * appends it, and the noMore callback decides whether pull-up stays available. Tapping a row opens
 * ReturnGoodsItemClickActivity and passes along the order's title, its status text and the seller
 * flag.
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
import com.priverix.mmc.ui.order.adapter.ReturnGoodsAdapter;
import com.priverix.mmc.ui.order.info.ReturnGoodsInfo;
import com.priverix.mmc.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.priverix.mmc.ui.order.presenter.OrderInterface;
import com.priverix.mmc.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Becomes true in setUserVisibleHint only when the fragment is visible, the hint is true and
     * list has not yet been created.
     */
    private boolean mHasLoadedOnce = false;

    private PullToRefreshListView lvOrder;
    private List<ReturnGoodsInfo> list;
    private ReturnGoodsAdapter adapter;

    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOAD_MORE = 1;
    /**
     * The next page number to request. It is reset to 1 by refresh and advanced only when a load
     * succeeds.
     */
    private int page = 1;
    int ListView_Status;
    /**
     * Read in init from the host activity's intent, defaulting to 1. It is used in requests, by
     * the adapter and in the detail screen's intent.
     */
    private int is_seller;
    private TextView tv_null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisible() && isVisibleToUser && !mHasLoadedOnce && list == null) {
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The explicit true runs the visibility check once while the activity is being created.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated layout goes into the inherited mView before delegating, and whatever the
        // base class returns is returned here.
        mView = inflater.inflate(R.layout.order_list, container, false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        tv_null = (TextView) findViewById(R.id.tv_null);
        //获得卖家和买家的判断id  1卖家  0买家
        is_seller = getActivity().getIntent().getIntExtra("is_seller", 1);
        lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
        lvOrder.setOnRefreshListener(this);
        list = new ArrayList<ReturnGoodsInfo>();
        // The adapter starts with the empty list created on the line above and is filled only by
        // getReturnGoodsList.
        adapter = new ReturnGoodsAdapter(mContext, list, is_seller);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);
    }

    private void refresh() {
        page = 1;
        getReturnGoodsList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so the list matches the server again after the user returns
        // from the detail screen.
        refresh();
    }

    private void getReturnGoodsList() {
        // For example, the first seller page is requested as type=1&act=5&p=1&is_seller=1.
        String params = "type=1&act=5&p=" + page + "&is_seller=" + is_seller;
        OrderPresenter.GetReturnGoodsList(mContext, params, new OrderInterface.ReturnGoodsRequest() {
            @Override
            public void onSuccess(int code, List<ReturnGoodsInfo> returnGoodsInfos) {
                lvOrder.onRefreshComplete();
                // A page-1 response replaces the old rows, and any other page is appended. Trace:
                // a refresh sends p=1, clears the adapter and sets page to 2; two pull-ups then
                // send p=2 and p=3, leaving page at 4.
                if (page == 1) {
                    adapter.clear();
                }
                page++;
                adapter.add(returnGoodsInfos);
                // The empty view is shown only when no rows remain in the adapter after the
                // append.
                if (adapter.getCount() > 0) {
                    tv_null.setVisibility(View.GONE);
                } else {
                    tv_null.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String info) {
                // The spinner is stopped without changing page, so the next pull repeats the
                // request that failed.
                lvOrder.onRefreshComplete();
                showCustomToast(info);
            }

            @Override
            public void noMore(Boolean noMore) {
                // A true value limits the list to pull-down, so no pull-up request is made past
                // the last page.
                if (noMore) {
                    lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ReturnGoodsInfo info = (ReturnGoodsInfo) parent.getAdapter().getItem(position);
        String order_title = info.getOrder_title();
        // The status text is passed to the detail screen because, as the all-orders screen shows,
        // more than one return status opens this same screen.
        String is_pay_change = info.getIs_pay_change();
        Intent intent = new Intent(mContext, ReturnGoodsItemClickActivity.class);
        intent.putExtra("order_title", order_title);
        intent.putExtra("is_pay_change", is_pay_change);
        intent.putExtra("is_seller",is_seller);
        startActivity(intent);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ListView_Status = ACTION_REFRESH;
        // refresh sets page to 1 first, so the response replaces the list instead of appending to
        // it.
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ListView_Status = ACTION_LOAD_MORE;
        // Pull-up keeps the current page value, so the response is appended.
        getReturnGoodsList();
    }

}
