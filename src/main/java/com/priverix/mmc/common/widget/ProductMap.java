/*
 * Fills the frame with a PicturePager scaled FIT_CENTER, so whole pictures show, and reports taps
 * with the page position and the full URL list.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The product's picture gallery: one picture a page. A tap reports the position and all the pictures.
 */
public class ProductMap extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClick(int position, Object object);
	}

	private final PicturePager pager;
	private ArrayList<String> urls = new ArrayList<String>();
	private OnItemClickListener itemClickListener;

	public ProductMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new PicturePager(context, ImageView.ScaleType.FIT_CENTER);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(List<String> list) {
		// The list is copied, so later changes by the caller alter neither the pages nor the list
		// sent with taps.
		urls = new ArrayList<String>(list);
		pager.setPictures(urls, new PicturePager.OnPictureClickListener() {
			@Override
			public void onPictureClick(int position) {
				if (itemClickListener != null) {
					// The whole copied list goes with the position, not the single tapped URL.
					itemClickListener.onItemClick(position, urls);
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}
}
