/*
 * Backs a list of product pictures with one ImageView per URL. Each view is created the first time
 * its row is shown and kept in rows for the adapter's life. Each view spans the list's width, and
 * its height follows the picture through adjustViewBounds. A finished load calls
 * notifyDataSetChanged, so the list lays that row out again at the picture's real height.
 */
package com.priverix.mmc.ui.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.priverix.mmc.common.util.ImageloaderUtil;

import java.util.ArrayList;

/**
 * The detail pictures of a product, one full-width picture a row. Each row keeps its own view, so that a
 * picture that lands after the list has measured has the list measure again, with the picture's height.
 */
public class ImgsAdapter extends BaseAdapter {
	private final ArrayList<String> imgUrls;
	private final Context mContext;
	/**
	 * There is one slot per URL, sized at construction, so the URL list must not grow afterwards.
	 */
	private final ImageView[] rows;

	public ImgsAdapter(ArrayList<String> imgUrls, Context context) {
		this.imgUrls = imgUrls;
		this.mContext = context;
		this.rows = new ImageView[imgUrls.size()];
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public String getItem(int position) {
		return imgUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored on purpose: handing back the cached view keeps each picture bound
		// to its own row, and a recycled view never shows another row's image.
		ImageView img = rows[position];
		if (img == null) {
			img = rows[position] = new ImageView(mContext);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(getItem(position), img, ImageloaderUtil.getDisplayImageOptions(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							notifyDataSetChanged();
						}
					});
		}
		return img;
	}
}
