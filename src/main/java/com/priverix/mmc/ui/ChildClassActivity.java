/*
 * Paged product list for one category, chosen by the "cid" extra, with the "name" extra as the
 * title. Pull-down resets to page 1 and pull-up loads the next page; both go through getListData,
 * whose callback clears the adapter on page 1, appends results and advances the page. The
 * presenter's noMore flag decides whether pull-up stays on, and tapping an item opens its product
 * detail.
 */
package com.priverix.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.model.Advert;
import com.priverix.mmc.model.Product;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.ProductListPresenter;
import com.priverix.mmc.ui.homepage.HomeListAdapter;
import com.priverix.mmc.ui.product.ProductDetail2;

import java.util.ArrayList;

public class ChildClassActivity extends BaseActivity {
	/**
	 * Replaced by the "cid" extra in onCreate before the first request.
	 */
	String id = new String();

	PullToRefreshListView ClassList;
	View iv_no_data;
	/**
	 * Next page to request; starts at 1 and is moved forward only after a successful response.
	 */
	int page = 1;
	HomeListAdapter adapter;
	ProgressBar progressBar;

	private void Refresh() {
		page = 1;
		getListData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_class);

		((TextView) findViewById(R.id.tv_title)).setText(getIntent()
				.getStringExtra("name"));
		id = getIntent().getStringExtra("cid");
		// Created with no data; rows arrive through add in the request callback.
		adapter = new HomeListAdapter(mContext, null);
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
		ClassList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getListData();
					}
				});
		ClassList.setAdapter(adapter);
		ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Cast holds because the adapter stores Product rows; its Pid is sent as the "aid"
				// extra.
				Product product = (Product) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				startActivity(intent);
			}
		});

		getListData();
	}

	private void getListData() {
		// Hidden while loading, then shown again after the response only if the adapter is still
		// empty.
		iv_no_data.setVisibility(View.GONE);
		ProductListPresenter.GetProductList(mContext, id, page, "", "", new Function.ProductListRequest() {

			@Override
			public void onSuccess(ArrayList<Product> ps, ArrayList<Advert> banners) {
				ClassList.onRefreshComplete();
				// Page 1 means a fresh load, so old rows are cleared and the adapter reattached
				// before new ones are added.
				if (page == 1) {
					adapter.clear();
					ClassList.setAdapter(adapter);
				}
				// After the first success page becomes 2, so the next pull-up asks for the second
				// page.
				page++;
				adapter.add(ps);
				iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int statusCode) {
				ClassList.onRefreshComplete();
				// A failure keeps page unchanged, so the next pull-up retries the same page.
				showCustomToast("网络连接失败");
				iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void noMore(Boolean flag) {
				// When there is no more data only pull-down remains; otherwise both directions are
				// allowed.
				ClassList.setMode(flag ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
			}
		});
	}

}
