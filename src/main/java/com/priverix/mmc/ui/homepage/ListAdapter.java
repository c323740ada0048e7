/*
 * Feeds product rows to a list. add appends a page of products and refreshes the list. getView
 * fills a recycled product_item row from the Product at that position. The buy and sold markers of
 * the shared layout are hidden once, when a row is inflated, and recycled rows keep them hidden.
 * Both prices go through Utils.getPrice1, while the profit is printed as it stands.
 */
package com.priverix.mmc.ui.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.model.Product;

import java.util.ArrayList;

/** Product rows (picture, name, profit, market and supply price) of the home feed and the pick list. */
public class ListAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<Product> myList = new ArrayList<Product>();

	public ListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Product getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with a product when the list is
		// cleared or refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_item, parent, false);
			convertView.findViewById(R.id.v_buy).setVisibility(View.GONE);
			convertView.findViewById(R.id.v_sold).setVisibility(View.GONE);
		}
		Product product = getItem(position);
		// The shared Universal Image Loader instance loads the picture asynchronously into this
		// row's image view.
		ImageLoader.getInstance().displayImage(product.Picurl, (ImageView) convertView.findViewById(R.id.iv_picurl));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(product.Name);
		((TextView) convertView.findViewById(R.id.tv_profits)).setText("参考利润：￥" + product.Profits);
		((TextView) convertView.findViewById(R.id.tv_price)).setText("市场价：" + Utils.getPrice1(product.MarketPrice));
		((TextView) convertView.findViewById(R.id.tv_supply)).setText("供货价：" + Utils.getPrice1(product.Price.doubleValue()));
		return convertView;
	}

	public void add(ArrayList<Product> products) {
		myList.addAll(products);
		notifyDataSetChanged();
	}

	public void clear() {
		myList.clear();
	}
}
