/*
 * Shows orders of every status for a time value passed in the intent, loading them page by page
 * through MysInfoPresenter.getTodaysOrders with act=0. The first load runs in init, called from
 * onCreate. After that, a pull-down reloads page 1, a pull-up appends the next page, and a result
 * of 1 from the pay screen also reloads page 1. Paging follows the same scheme as the order tab
 * fragments: page is reset by refresh, advanced on success, and pull-up is turned off once noMore
 * reports the end. Tapping a row picks a detail screen based on the order's status text.
 */
package com.priverix.mmc.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.mylibrary.record.PopWindowUtils;
import com.priverix.mmc.ui.mys.presenter.MysInfoPresenter;
import com.priverix.mmc.ui.order.adapter.AllAdapter;
import com.priverix.mmc.ui.order.info.AllInfo;
import com.priverix.mmc.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.PayItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.mmc.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.priverix.mmc.ui.order.presenter.OrderInterface;

import java.util.ArrayList;

/**
 * 全部
 */
public class TodaysOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lvOrder;
    private ArrayList<AllInfo> list;
    private AllAdapter adapter;
    private TextView tvNoData;
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOAD_MORE = 1;
    /**
     * The next page to request. refresh sets it to 1, and each successful response adds 1.
     */
    private int page=1;
    int ListView_Status;

    //添加的筛选
    private TextView iv_title_withicon;
    private RelativeLayout title_layout;
    private PopWindowUtils pop;
    /**
     * Read from the intent, defaulting to 4. Only the value 0 changes the title setup.
     */
    private int flag;
    /**
     * Set in init from the intent and then sent with each request, passed to AllAdapter and handed
     * to the pay screen.
     */
    private int is_seller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todays_order_activity);
        init();
    }

    protected void init() {
        tvNoData = (TextView)findViewById(R.id.tvNoData);
        // When flag is 0 the title becomes 筛选结果 and no popup is created. Any other value,
        // including the default of 4, attaches a PopWindowUtils to the title views, and those
        // views are looked up only in that branch.
        flag=getIntent().getIntExtra("flag", 4);
        if(flag==0){
            ((TextView)findViewById(R.id.tv_title)).setText("筛选结果");
        }else{
            iv_title_withicon = (TextView)findViewById(R.id.iv_title_withicon);
            title_layout = (RelativeLayout)findViewById(R.id.title_layout);
            pop=new PopWindowUtils(this);
            pop.setProvity(iv_title_withicon, title_layout);
        }
        lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
        lvOrder.setOnRefreshListener(this);
        list=new ArrayList<AllInfo>();
        // Unlike the fragments, is_seller defaults to 0 here; it goes to the adapter, the list
        // request and the pay screen.
        is_seller=getIntent().getIntExtra("is_seller", 0);
        adapter = new AllAdapter(mContext, list, is_seller);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);
        // Unlike the fragments, which load in onResume, this screen loads once here. It reloads
        // later only through a pull-down or onActivityResult.
        refresh();
    }

    private void refresh() {
        page = 1;
        getTodaysOrder();
    }

    private void getTodaysOrder(){

        // A missing time extra is concatenated as the text null.
        String time=getIntent().getStringExtra("time");
        // For example, the first buyer page with a time extra of 2 is sent as
        // type=1&act=0&p=1&is_seller=0&time=2.
        String params="type=1&act=0&p="+page+"&is_seller="+is_seller+"&time="+time;
        MysInfoPresenter.getTodaysOrders(mContext, params, new OrderInterface.AllRequest() {
            @Override
            public void onSuccess(int code, ArrayList<AllInfo> allInfos) {
                lvOrder.onRefreshComplete();
                // A page-1 response clears the adapter, and later pages are appended; page then
                // advances, for example from 1 to 2 after a refresh.
                if (page == 1) {
                    adapter.clear();
                }
                page++;
                adapter.add(allInfos);
                // Whether the screen counts as empty is decided by list, the ArrayList given to
                // AllAdapter, and not by the adapter's count.
                if (list.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                }else{
                    tvNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String info) {
                // On failure the spinner stops and the message is toasted, while page and the rows
                // stay as they were.
                lvOrder.onRefreshComplete();
                showCustomToast(info);
            }

            @Override
            public void noMore(Boolean noMore) {
                // Once the last page is reached only pull-down remains, and BOTH brings pull-up
                // back.
                if (noMore) {
                    lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // refresh resets page to 1, so the response replaces the rows.
        refresh();
        ListView_Status=ACTION_REFRESH;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the current page without resetting it, so the response is appended.
        getTodaysOrder();
        ListView_Status=ACTION_LOAD_MORE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AllInfo info =(AllInfo)parent.getAdapter().getItem(position);
        String order_title=info.getOrder_title();
        String is_pay_change = info.getIs_pay_change();
        // The order's status text decides which screen opens, and a status that matches none of
        // the seven strings opens nothing. Only the pay screen receives is_seller and is started
        // for a result.
        if (is_pay_change.equals("待付款")) {
            Intent intent=new Intent(mContext,PayItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            // Request code 1 ties the pay screen's result to onActivityResult.
            intent.putExtra("is_seller", is_seller);
            startActivityForResult(intent, 1);
        } else if (is_pay_change.equals("待收货")) {
            Intent intent=new Intent(mContext,ReceiveItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            startActivity(intent);
        } else if (is_pay_change.equals("待发货")) {
            Intent intent=new Intent(mContext,DeliverItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            startActivity(intent);
        } else if (is_pay_change.equals("已收货")) {
            Intent intent=new Intent(mContext,ConfirmItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            startActivity(intent);
        } else if (is_pay_change.equals("退货中")) {
            Intent intent=new Intent(mContext,ReturnGoodsItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            intent.putExtra("is_pay_change",is_pay_change);
            startActivity(intent);
        }else if(is_pay_change.equals("拒绝退货")) {
            Intent intent=new Intent(mContext,ReturnGoodsItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            intent.putExtra("is_pay_change",is_pay_change);
            startActivity(intent);
        }else if(is_pay_change.equals("已退货")) {
            Intent intent=new Intent(mContext,ReturnGoodsItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            intent.putExtra("is_pay_change",is_pay_change);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from request 1 reloads page 1. Other results, such as the cancelled
        // result of a back press, leave the list unchanged.
        if (requestCode == 1 && resultCode == 1) {
           refresh();
        }
    }

}
