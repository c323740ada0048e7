/*
 * Hosts a PicturePager that fills the frame and relays its events. Picture taps become onItemClick
 * with the tapped URL. Page changes go through pageShown, which sets the optional last-page view's
 * visibility and then notifies the page listener. setAdapter and showView also call pageShown
 * themselves, so the view's visibility is right before any swipe.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The guide and advert pager: one full-screen picture a page. A view handed to showView shows on the
 * last page only.
 */
public class FirstAdvMap extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClick(int position, Object data);
	}

	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	private final PicturePager pager;
	private ArrayList<String> urls = new ArrayList<String>();
	private View lastPageView;
	private OnItemClickListener itemClickListener;
	private OnPageChangeListener pageChangeListener;

	public FirstAdvMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new PicturePager(context, ImageView.ScaleType.CENTER_CROP);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageShown(position);
			}
		});
	}

	public void setAdapter(ArrayList<String> imageUrls) {
		// The list is kept by reference and read again on each tap, so it must stay in step with
		// what the pager was given.
		urls = imageUrls;
		pager.setPictures(urls, new PicturePager.OnPictureClickListener() {
			@Override
			public void onPictureClick(int position) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position, urls.get(position));
				}
			}
		});
		// Page 0 is reported directly, so the last-page view and the listener match the new list
		// at once.
		pageShown(0);
	}

	public int getCount() {
		return urls.size();
	}

	public void showView(View v) {
		lastPageView = v;
		// Visibility is set right away from the page now showing, not only on the next page
		// change.
		pageShown(pager.getCurrentItem());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	private void pageShown(int position) {
		if (lastPageView != null) {
			// With one picture, page 0 is also the last page, so the view shows at once. With an
			// empty list getCount() - 1 is -1, so the view stays hidden.
			lastPageView.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		}
		// The page listener is never told about a page of an empty list.
		if (pageChangeListener != null && getCount() > 0) {
			pageChangeListener.onPageSelected(position);
		}
	}
}
