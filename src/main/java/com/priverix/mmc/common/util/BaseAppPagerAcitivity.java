/*
 * Lays out a server-described page in a given container, reading the blocks in order. Pictures
 * become full-width images and goods lists become rows of equal cells. Any block or cell with a
 * product id opens ProductDetail2 with that aid. Images load asynchronously through the shared
 * image loader. A field missing where getString is used throws out of initAppPager and leaves the
 * blocks built so far in place.
 */
package com.priverix.mmc.common.util;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.ui.product.ProductDetail2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom page built from its blocks: {type "pic", picurl, aid} is a full-width picture (a product link
 * when aid is set), {type "goods", list [{aid, subject, picurl, price}]} a row of product cells.
 */
public abstract class BaseAppPagerAcitivity extends BaseActivity {

	/**
	 * Subclasses fetch the page; this class never calls it itself.
	 */
	protected abstract void getAppPager();

	protected void initAppPager(int screenWidth, LinearLayout container, JSONArray content) throws JSONException {
		// Clears first, so a second call replaces the page instead of appending to it.
		container.removeAllViews();
		for (int i = 0; i < content.length(); i++) {
			JSONObject block = content.getJSONObject(i);
			// A block without type throws; a type other than pic or goods is skipped.
			if (block.getString("type").equals("pic")) {
				ImageView img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(block.getString("picurl"), img);
				// Full width and half as tall: a width of 720 gives 720 by 360.
				container.addView(img, new LinearLayout.LayoutParams(screenWidth, screenWidth / 2));
				// optString does not throw on a missing aid, so such a picture is shown without a
				// link.
				linkProduct(img, block.optString("aid"));
			} else if (block.getString("type").equals("goods")) {
				JSONArray goods = block.getJSONArray("list");
				LinearLayout row = new LinearLayout(mContext);
				container.addView(row);
				// Equal shares: width 720 with three goods gives 240 per cell and a 224 square
				// image after 8 px of padding each side. Math.max keeps an empty list from
				// dividing by zero.
				int width = screenWidth / Math.max(1, goods.length());
				for (int k = 0; k < goods.length(); k++) {
					JSONObject g = goods.getJSONObject(k);
					LinearLayout cell = new LinearLayout(mContext);
					cell.setOrientation(LinearLayout.VERTICAL);
					cell.setPadding(8, 8, 8, 8);
					ImageView img = new ImageView(mContext);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(g.getString("picurl"), img);
					cell.addView(img, new LinearLayout.LayoutParams(width - 16, width - 16));
					TextView name = new TextView(mContext);
					name.setText(g.getString("subject"));
					cell.addView(name);
					TextView price = new TextView(mContext);
					price.setText(Utils.getPrice1(g.getDouble("price")));
					price.setTextColor(0xfff4492f);
					cell.addView(price);
					row.addView(cell, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
					// Here aid is required: a cell without it throws, unlike a picture block.
					linkProduct(cell, g.getString("aid"));
				}
			}
		}
	}

	private void linkProduct(View v, final String aid) {
		// An empty aid means no link, and the view gets no click listener.
		if (aid.equals("")) {
			return;
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ProductDetail2.class).putExtra("aid", aid));
			}
		});
	}
}
