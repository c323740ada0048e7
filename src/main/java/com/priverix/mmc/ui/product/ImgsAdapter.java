package com.priverix.mmc.ui.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** The detail pictures of a product, one full-width picture a row. */
public class ImgsAdapter extends BaseAdapter {
	private final ArrayList<String> imgUrls;
	private final Context mContext;

	public ImgsAdapter(ArrayList<String> imgUrls, Context context) {
		this.imgUrls = imgUrls;
		this.mContext = context;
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
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(mContext);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ImageLoader.getInstance().displayImage(getItem(position), img);
		return img;
	}
}
