/*
 * Lists an order's products using the cart's item layout, with each row filled by
 * ShoppingCarAdapter.showProduct. When the caller passes the list, it is shown at once and no
 * request is made. Otherwise the list comes from CarListPresenter.getOrderList. The anonymous
 * adapter reads the list field on every call, so replacing that field and notifying is enough to
 * refresh the view.
 */
package com.priverix.mmc.ui.shoppingcar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.ui.shoppingcar.presenter.CarListInterface;
import com.priverix.mmc.ui.shoppingcar.presenter.CarListPresenter;

import java.util.ArrayList;

/**
 * The products of the order being confirmed: the extra "list", or, without it, the cart lines that the
 * extra "idparams" (id=id||cart ids) names, priced again by the server.
 */
public class ProductDetailActivity extends BaseActivity {
	/**
	 * Starts empty, so the list view can draw before any data arrives; both sources replace the
	 * list rather than fill it.
	 */
	private ArrayList<ShoppingCarInfo> list = new ArrayList<ShoppingCarInfo>();
	private BaseAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcar_product_detail);
		((TextView) findViewById(R.id.tv_title)).setText("商品清单");
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.shoppingcar_product_item, parent, false);
				}
				// Rows are recycled; showProduct sets every view it fills, so a reused row shows
				// no values from its previous product.
				ShoppingCarAdapter.showProduct(convertView, list.get(position));
				return convertView;
			}
		};
		((ListView) findViewById(R.id.lv_products)).setAdapter(adapter);
		ArrayList<ShoppingCarInfo> given = (ArrayList<ShoppingCarInfo>) getIntent().getSerializableExtra("list");
		if (given != null) {
			list = given;
			adapter.notifyDataSetChanged();
			// The early return skips the request when the list came with the intent.
			return;
		}
		CarListPresenter.getOrderList(mContext, getIntent().getStringExtra("idparams"), 1, new CarListInterface.CarListRequest() {
			@Override
			public void onSuccess(int type, Object... T) {
				// The first result value is taken as the product list. A failure leaves the list
				// empty and shows the message.
				list = (ArrayList<ShoppingCarInfo>) T[0];
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int Type, String Msg) {
				showCustomToast(Msg);
			}

			@Override
			public void onComplete() {
			}
		});
	}
}
