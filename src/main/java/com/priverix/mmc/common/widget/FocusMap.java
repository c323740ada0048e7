/*
 * Fills the frame with a PicturePager of advert pictures, taken from each Advert's picurl in list
 * order so page positions match list indexes. A tap reports the Advert at that position. Automatic
 * sliding is a runnable on the view's Handler. While the sliding flag is set, it moves one page on
 * every SLIDE_DELAY ms and wraps from the last page to the first.
 */
package com.priverix.mmc.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priverix.mmc.model.Advert;

import java.util.ArrayList;

/**
 * The home banner: one advert picture a page, sliding on by itself when asked. A tap reports the advert.
 */
public class FocusMap extends FrameLayout {
	private static final int SLIDE_DELAY = 4000;

	public interface OnItemClickListener {
		void onItemClick(int position, Object object);
	}

	private final PicturePager pager;
	private final Handler handler = new Handler();
	private ArrayList<Advert> adverts = new ArrayList<Advert>();
	private OnItemClickListener itemClickListener;
	private boolean sliding;

	private final Runnable slide = new Runnable() {
		@Override
		public void run() {
			// With one advert or none the slide ends and is not reposted; setting a longer list
			// later does not restart it, only another setAutomaticsliding(true) does. Example: 3
			// adverts on page 2 go to (2 + 1) % 3 = 0.
			if (sliding && adverts.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adverts.size());
				handler.postDelayed(this, SLIDE_DELAY);
			}
		}
	};

	public FocusMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new PicturePager(context, ImageView.ScaleType.CENTER_CROP);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ArrayList<Advert> list) {
		// The list is kept by reference for the tap lookup, so it must keep the order of the URLs
		// handed to the pager.
		adverts = list;
		ArrayList<String> urls = new ArrayList<String>();
		for (Advert advert : list) {
			urls.add(advert.picurl);
		}
		pager.setPictures(urls, new PicturePager.OnPictureClickListener() {
			@Override
			public void onPictureClick(int position) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position, adverts.get(position));
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setAutomaticsliding(boolean on) {
		sliding = on;
		// Removing first means repeated calls leave at most one pending slide. A call with false
		// also stops one that is already scheduled.
		handler.removeCallbacks(slide);
		if (on) {
			handler.postDelayed(slide, SLIDE_DELAY);
		}
	}
}
