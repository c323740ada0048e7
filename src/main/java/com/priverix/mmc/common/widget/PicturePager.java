/*
 * Shows pictures in a ViewPager whose adapter builds one ImageView per URL when a page is needed,
 * loads it through Universal Image Loader, and removes it when the pager lets it go. The adapter
 * comes from a static factory, so other pagers can use it too. setPictures builds it with the
 * scale type fixed at construction.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One picture a page, loaded by its URL; a tap on a page hands its position on. The pager of the guide,
 * the home banner and the product gallery; its adapter also serves the full-screen pictures.
 */
public class PicturePager extends ViewPager {

	public interface OnPictureClickListener {
		void onPictureClick(int position);
	}

	private final ImageView.ScaleType scaleType;

	PicturePager(Context context, ImageView.ScaleType scaleType) {
		super(context);
		this.scaleType = scaleType;
	}

	void setPictures(List<String> urls, OnPictureClickListener listener) {
		setAdapter(adapter(urls, scaleType, listener));
	}

	/**
	 * The URL list is read on each call, not copied, so a change in its size needs a new adapter.
	 * The listener is called on every tap without a null check, so it must not be null.
	 */
	public static PagerAdapter adapter(final List<String> urls, final ImageView.ScaleType scaleType, final OnPictureClickListener listener) {
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page object is the ImageView itself, so the match is by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView img = new ImageView(container.getContext());
				img.setScaleType(scaleType);
				// The image loader fills the view once the picture is fetched, so the page can
				// show empty at first.
				ImageLoader.getInstance().displayImage(urls.get(position), img);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onPictureClick(position);
					}
				});
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The removed ImageView is dropped, so coming back to that page builds and loads a
				// new one.
				container.removeView((View) object);
			}
		};
	}
}
