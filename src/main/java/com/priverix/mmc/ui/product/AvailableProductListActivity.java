/*
 * Lets the user pick a product from one category, given by the cat_id extra, in a paged
 * pull-to-refresh list. Tapping a row opens ProductDetail2 for that product, forwarding the status
 * extra, and closes this picker. The page field is shared by every load. onRefresh resets it to 1,
 * each successful response increments it, and pull-up fetches whatever page it now holds. noMore
 * switches the list mode so pull-up is disabled once the server reports no further pages.
 */
package com.priverix.mmc.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.model.Product;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.ProductListPresenter;
import com.priverix.mmc.ui.homepage.ListAdapter;

import java.util.ArrayList;

public class AvailableProductListActivity extends BaseActivity {
	private ListAdapter adapter;
	PullToRefreshListView available_product_list;
	private View iv_no_data;
	/**
	 * Next page to request. It starts at 1 and becomes 2 after the first successful load.
	 */
	private int page = 1;
	/**
	 * Overwritten from the intent in inintView; when the extra is absent it becomes null, which
	 * concatenates into the query as the text null.
	 */
	private String cat_id = "";
	private String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.available_product_list);
		inintView();
		initValue();
	}
	private void inintView() {
		((TextView) findViewById(R.id.tv_title)).setText("请选择");
		iv_no_data = findViewById(R.id.iv_no_data);
		available_product_list = (PullToRefreshListView) findViewById(R.id.available_product_list);
		// Both extras are read here, before initValue triggers the first load that uses cat_id.
		cat_id = getIntent().getStringExtra("cat_id");
		status = getIntent().getStringExtra("status");
	}

	private void initValue() {
		adapter = new ListAdapter(mContext);
		// Pull-down restarts from page 1, while pull-up requests the next page without resetting.
		available_product_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAvailableProductList();
			}
		});
		available_product_list.setAdapter(adapter);
		available_product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Product product = (Product) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				// isOneButton "1" and the incoming status are forwarded, and the picker then
				// finishes, so Back skips it.
				intent.putExtra("isOneButton", "1");
				intent.putExtra("status",status);
				mContext.startActivity(intent);
				AvailableProductListActivity.this.finish();
			}
		});
		// The first load runs only after the listeners and adapter are attached.
		onRefresh();
	}

	private void onRefresh() {
		page = 1;
		getAvailableProductList();
	}

	private void getAvailableProductList() {
		// The empty marker is hidden while a request is in flight and re-evaluated in both
		// callbacks.
		iv_no_data.setVisibility(View.GONE);
		StringBuffer params = new StringBuffer();
		// For example, page 2 with cat_id "7" gives "p=2&cat_id=7".
		params.append("p=" + page + "&cat_id=" + cat_id);
		ProductListPresenter.getAvailableProductList(mContext, params.toString(), new Function.ListRequest() {
			@Override
			public void onSuccess(int type, Object... obj) {
				available_product_list.onRefreshComplete();
				@SuppressWarnings("unchecked")
				ArrayList<Product> products = (ArrayList<Product>) obj[0];
				// A first-page response replaces the rows: the adapter is cleared and set on the
				// list again before the new items are added.
				if (page == 1) {
					adapter.clear();
					available_product_list.setAdapter(adapter);
				}
				// The page advances only on success, so a failed pull-up retries the same page
				// next time.
				page++;
				adapter.add(products);
				// The empty marker depends on the total row count after appending, not on this
				// response alone.
				if (adapter.getCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(String Error) {
				showCustomToast(Error);
				available_product_list.onRefreshComplete();
				// Failure keeps any rows already loaded and shows the empty marker only if nothing
				// is listed.
				if (adapter.getCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
				}
			}

			@Override
			public void noMore(boolean yes) {
				// PULL_FROM_START leaves only pull-down refresh; BOTH re-enables pull-up paging.
				if (yes) {
					available_product_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					available_product_list.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});

	}
}
